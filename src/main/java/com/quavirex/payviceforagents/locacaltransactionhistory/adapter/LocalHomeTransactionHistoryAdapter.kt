/*
 * Fills home transaction history rows from AllTransactionResponse items, with the list diffed by
 * COMPARATOR. Each bind sets the amount, the formatted date, a service logo, an approval icon and
 * a click handler. Clicks go to the file-level callback, which setEodClickListener must set before
 * any row is tapped, or the lateinit read throws. Because callback is one top-level variable,
 * every adapter instance uses whichever listener was set last.
 */
package com.quavirex.payviceforagents.locacaltransactionhistory.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.recyclerview.extensions.ListAdapter
import android.util.Log
import android.view.ViewGroup

import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.locacaltransactionhistory.LocalTransactionAdapterCallBack
import com.quavirex.payviceforagents.print.getFormattedAmount
import com.quavirex.payviceforagents.print.isApproved
import com.quavirex.payviceforagents.util.TimeUtils

class LocalHomeTransactionHistoryAdapter  (val context: Context) :
    ListAdapter<AllTransactionResponse, HomeTransactionHistoryViewHolder>(COMPARATOR) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeTransactionHistoryViewHolder {
        return HomeTransactionHistoryViewHolder.from(parent)
    }

    override fun onBindViewHolder(homeTransactionHistoryHolder: HomeTransactionHistoryViewHolder, position: Int) {
        val item = getItem(position)
        // Positions with a null item are left as they are, unbound.
        if (item != null) {
            bind(item, homeTransactionHistoryHolder)
        }
    }

    private fun bind(
        transaction: AllTransactionResponse,
        homeTransactionHistoryHolder: HomeTransactionHistoryViewHolder
    ) {
        var arr: List<String?>



        // Only the part before the first "|" is shown; for example, "1500|200" displays as the
        // formatted "1500".
        if (transaction.transactionCore.amount.contains("|")){
            val fix = transaction.transactionCore.amount
            arr = fix .split("|")
            homeTransactionHistoryHolder.contentView.historyAmountTextview.text = getFormattedAmount(arr[0])
        }else{
            homeTransactionHistoryHolder.contentView.historyAmountTextview.text = getFormattedAmount(transaction.transactionCore.amount)
        }

        // When formatTimeStamp returns null, the date text is not touched and keeps whatever the
        // holder last showed.
        TimeUtils.formatTimeStamp(
            transaction.transactionCore.date,
            TimeUtils.yearMonthDayHourAndMinuteFormat
        )
            ?.let { homeTransactionHistoryHolder.contentView.historyDateTextview.text = it }

        //Show service logos
        val  services = arrayOf("mtn", "glo", "airtel", "gotv", "dstv", "startimes", "9mobile", "smile", "ikedc", "ekedc", "lcc", "waec", "movies", "ibedc", "phedc", "eedc", "aedc", "kedco")
            // Parallel to services: index i of services selects servicesLogo[i], so both arrays
            // must keep the same order and length.
            val servicesLogo = intArrayOf(R.drawable.mtn, R.drawable.glo, R.drawable.airtel, R.drawable.gotv, R.drawable.dstv, R.drawable.startime,
        R.drawable.etisalat, R.drawable.smile, R.drawable.ikedc, R.drawable.ekedc, R.drawable.lcc, R.drawable.waec, R.drawable.ic_genesis, R.drawable.ibedc, R.drawable.phdc,
        R.drawable.eedc, R.drawable.aedc, R.drawable.kedco)

        // Resets to the generic icon first, so a recycled holder does not keep the previous row's
        // logo when nothing matches.
        homeTransactionHistoryHolder.contentView.productLogo.setImageResource(R.drawable.ic_service)
        // The loop does not stop at a match, so the last match wins; a service type containing
        // both "gotv" and "dstv" gets the dstv logo.
        for (i in 0 until services.size) {
            if (transaction.serviceType.toLowerCase().contains(services[i])){
                homeTransactionHistoryHolder.contentView.productLogo.setImageResource(servicesLogo[i])
            }
        }


        Log.e("transactionStatus.isApproved()", "bind: logo"+ transaction.transactionStatus.isApproved())
        if( transaction.transactionStatus.isApproved()){
            homeTransactionHistoryHolder.contentView.statusIndecator.setImageDrawable(
                ContextCompat.getDrawable(context, R.drawable.ic_approved_arrow))
        } else {
            // Clearing the icon keeps a recycled holder from showing the previous row's approved
            // arrow.
            homeTransactionHistoryHolder.contentView.statusIndecator.setImageDrawable(null)
        }


        homeTransactionHistoryHolder.contentView.hometransactionBody.setOnClickListener {
            // callback is read when the tap happens, not when the row is bound.
            callback.onClickListener(transaction)
        }
    }

    fun setEodClickListener(eodAdapterCallBack: LocalTransactionAdapterCallBack) {
        callback = eodAdapterCallBack
    }

}
