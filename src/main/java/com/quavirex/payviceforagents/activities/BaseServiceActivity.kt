package com.quavirex.payviceforagents.activities

import android.app.ProgressDialog
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quavirex.payviceforagents.commons.Service

/**
 * Base of the single-service purchase screens: the service and product being paid for, the user's
 * encrypted PIN once entered, a progress dialog and the product picker. Subclasses set their
 * content in onCreate; initControls runs after that.
 */
abstract class BaseServiceActivity : AppCompatActivity() {
    lateinit var service: Service
    var product: Service.Product? = null
    var encryptedUserPin: String = ""
    private val progressDialog by lazy { ProgressDialog(this).apply { setCancelable(false) } }

    abstract fun getHistoryLayout(): View?
    abstract fun getHistoryListView(): RecyclerView?
    abstract fun getSubTitleView(): TextView?
    abstract fun getServiceImageView(): ImageView?
    abstract fun onSelectProduct(product: Service.Product)

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        if (this::service.isInitialized) initControls()
    }

    /** Shows the service name; subclasses add their listeners and observers. */
    open fun initControls() {
        getSubTitleView()?.text = service.name
        getHistoryLayout()?.visibility = View.GONE
    }

    /** Lets the user pick one of the service's products. */
    fun selectProduct() {
        AlertDialog.Builder(this).setTitle(service.name)
                .setItems(service.products.map { it.name }.toTypedArray()) { _, which ->
                    product = service.products[which]
                    onSelectProduct(service.products[which])
                }.show()
    }

    fun showProgressDialog(show: Boolean, message: String = "") {
        progressDialog.setMessage(message)
        if (show) progressDialog.show() else progressDialog.dismiss()
    }
}
