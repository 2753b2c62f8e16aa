/*
 * Shows the details of one wallet history entry. onCreate reads a serializable History from the
 * launching intent, binds the text views with ButterKnife, and looks up row layouts and their
 * dividers by id. It then copies each History field into its text view and hides rows whose value
 * is empty. setContentView has to run before ButterKnife.bind and the findViewById calls, because
 * both search the inflated layout. The toolbar's up arrow returns through onBackPressed.
 */
package com.quavirex.payviceforagents.activities

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.util.WalletHistotyAdapter
import kotlin.jvm.JvmField

/**
 * Launching code has to put a History under EXTRA_HISTORY. Without it, the first read of history
 * in onCreate throws and the screen never draws.
 */
class WalletHistoryDetail : AppCompatActivity() {
    companion object {
        /**
         * Intent extra key under which the launching code stores the Serializable History.
         */
        const val EXTRA_HISTORY = "history"
    }

    /**
     * Each LinearLayout and View pair below is one detail row and its divider line. onCreate hides
     * both members of a pair together when that row's value is empty. They are set with
     * findViewById and used through ?. calls, so an id missing from the layout leaves that row
     * untouched instead of crashing.
     */
    var beneficiaryLayout: LinearLayout? = null
    var beneficiaryView: View? = null
    var originalTransRefLayout: LinearLayout? = null
    var originalTransRefView: View? = null
    var originalTransAmount: LinearLayout? = null
    var originalTransAmountView: View? = null
    var originalTransCateogrydey: LinearLayout? = null
    var originalTransCateogryView: View? = null
    var transTranstypLayout: LinearLayout? = null
    var transTranstypView: View? = null
    var transProductLayout: LinearLayout? = null
    var transProductView: View? = null
    var transDescriptionLayout: LinearLayout? = null
    var transDescriptionView: View? = null
    var currentbalanceLayout: LinearLayout? = null
    var currentbalanceView: View? = null
    var commisionEarnedLayout: LinearLayout? = null
    var commisionEarnedView: View? = null

    /**
     * Lazy, so the intent extra is read and cast only on first use in onCreate and then reused for
     * the activity's lifetime. The non-null cast throws if the extra is absent or is not a
     * History.
     */
    public val history: WalletHistotyAdapter.History by lazy {
        intent.getSerializableExtra(EXTRA_HISTORY) as WalletHistotyAdapter.History
    }

    @BindView(R.id.history_tran_type_title)
    @JvmField var  historyTranTypeTitle: TextView?=null

    @BindView(com.quavirex.payviceforagents.R.id.history_date_textview)
    @JvmField var historyDateTextview: TextView?=null

    @BindView(R.id.history_product_textview)
    @JvmField var historyProductTextview: TextView?=null

    @BindView(R.id.history_recipient_textview)
    @JvmField var historyRecipientTextview: TextView?=null

    @BindView(R.id.history_tran_reference_text)
    @JvmField var historyTranReferenceText: TextView?=null

    @BindView(com.quavirex.payviceforagents.R.id.history_amount_textview)
    @JvmField var historyAmountTextview: TextView?=null

    @BindView(R.id.history_commission_textview)
    @JvmField var historyCommissionTextview: TextView?=null

    @BindView(R.id.history_balance_textview)
    @JvmField var historyBalanceTextview: TextView?=null

    @BindView(R.id.history_category_textview)
    @JvmField var historyCategoryTextview: TextView?=null

    @BindView(R.id.history_description_textview)
    @JvmField var historyDescreptionTextview: TextView?=null

    @BindView(R.id.history_orig_trans_ref_textview)
    @JvmField var historyTransRefTextview: TextView?=null

    @BindView(R.id.history_orig_trans_amt_textview)
    @JvmField var historyTransAmountTextview: TextView?=null

    @BindView(R.id.history_orig_trans_cat_textview)
    @JvmField var historyTransCatTextview: TextView?=null

    @BindView(R.id.history_orig_trans_type_textview)
    @JvmField var historyTransTypeTextview: TextView?=null

    @BindView(R.id.history_orig_trans_product_textview)
    @JvmField var historyTransProductTextview: TextView?=null

    @BindView(R.id.history_orig_trans_desc_textview)
    @JvmField var historyTransDescTextview: TextView?=null
    /**
     * Receives the same amount as historyAmountTextview, prefixed with one space in onCreate.
     */
    @BindView(R.id.history_hamount_textview)
    @JvmField var historyhamountTextview: TextView?=null


    /**
     * The home id is the toolbar's up arrow, enabled in onCreate. Returning true marks it handled,
     * and every other item falls through to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed();
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet_history_detail)
        // Must follow setContentView, since the binder looks up each @BindView id in the inflated
        // view tree.
        ButterKnife.bind(this)
        val toolbar = findViewById<Toolbar>(com.quavirex.payviceforagents.R.id.toolbar)
        setSupportActionBar(toolbar)
        // Shows the up arrow whose click arrives as android.R.id.home in onOptionsItemSelected.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        originalTransRefLayout = findViewById(R.id.originalTransRefLayout);
        originalTransRefView = findViewById(R.id.originalTransRefView);
        originalTransAmount = findViewById(R.id.orignalTransAmountLayout);
        originalTransAmountView = findViewById(R.id.orignalTransAmountView);
        originalTransCateogrydey = findViewById(R.id.originalTransCategoryLayout);
        originalTransCateogryView = findViewById(R.id.originalTransCategoryView);
        transTranstypLayout = findViewById(R.id.originalTransTypeLayout);
        transTranstypView = findViewById(R.id.originalTransTypeView);
        transProductLayout = findViewById(R.id.orignalProductLayout);
        transProductView = findViewById(R.id.orignalProductView);
        transDescriptionLayout = findViewById(R.id.originalTransDescpLayout);
        transDescriptionView = findViewById(R.id.originalTransDescpView);
        currentbalanceLayout = findViewById(R.id.currentbalanceLayout);
        currentbalanceView = findViewById(R.id.currentbalanceView);
        commisionEarnedLayout = findViewById(R.id.commisionEarnedLayout);
        commisionEarnedView = findViewById(R.id.commisionEarnedView);
        beneficiaryLayout = findViewById(R.id.beneficiaryLayout);
        beneficiaryView = findViewById(R.id.beneficiaryView);
        // The title reads "Purchase" for purchase entries. For any other entry it repeats the
        // product name, which also fills historyProductTextview.
        if(history.isPurchase)
            historyTranTypeTitle!!.setText("Purchase")
        else
            historyTranTypeTitle!!.setText(history.product)
        historyAmountTextview!!.setText(history.amount)
        Log.i("Details","onCreate: "+history.amount)
        historyDateTextview!!.setText(history.date)
        historyProductTextview!!.setText(history.product)
        // A whitespace-only beneficiary is shown as empty text. The hiding check further down
        // tests length without trimming, so a value such as "  " keeps the beneficiary row visible
        // but blank.
        historyRecipientTextview!!.setText(if(history.beneficiary.trim().isEmpty())"" else history.beneficiary)
        historyTranReferenceText!!.setText(history.transactionReference)
        historyCommissionTextview!!.setText(history.commisionEarned)
        Log.i("Details","onCreate: "+history.commisionEarned)
        historyhamountTextview!!.setText(" "+history.amount)
        // Same trim test as for beneficiary: a blank balance displays as "", while the row's
        // visibility is decided later by the untrimmed length.
        historyBalanceTextview!!.setText(if(history.balanceAfter.trim().isEmpty())"" else history.balanceAfter)
        Log.i("Details","onCreate: "+history.balanceAfter)
        historyCategoryTextview!!.setText(history.category)
        historyDescreptionTextview!!.setText(history.transDescription)
        historyTransRefTextview!!.setText(history.originalTransRef)
        // The original amount follows the same display rule. An empty original amount hides its
        // row below, but a value like " " only blanks the text.
        historyTransAmountTextview!!.setText(if(history.originalTransAmt.trim().isEmpty())"" else history.originalTransAmt)
        historyTransCatTextview!!.setText(history.originalTransCat)
        Log.e("history.type","onCreate: "+history.type)
        // history.type fills the original-transaction type row, and the same field decides whether
        // that row is hidden.
        historyTransTypeTextview!!.setText(history.type)
        historyTransProductTextview!!.setText(history.originalTransProduct)
        historyTransDescTextview!!.setText(history.originalTransDesc)
        // Hide each row (and its divider) whose value is missing or empty
        if(history.beneficiary==null||!(history.beneficiary.length>=1)){
            beneficiaryLayout?.setVisibility(View.GONE)
            beneficiaryView?.setVisibility(View.GONE)
        }
        if(history.originalTransAmt==null||!(history.originalTransAmt.length>=1)){
            originalTransAmount?.setVisibility(View.GONE)
            originalTransAmountView?.setVisibility(View.GONE)
        }
        // commisionEarned is both displayed above and used here. An agent entry with commission ""
        // loses the commission row and its divider.
        if(history.commisionEarned ==null||!(history.commisionEarned .length>=1)){
            commisionEarnedLayout?.setVisibility(View.GONE)
            commisionEarnedView?.setVisibility(View.GONE)
        }
        if(history.balanceAfter==null||!(history.balanceAfter.length>=1)){
            currentbalanceLayout?.setVisibility(View.GONE)
            currentbalanceView?.setVisibility(View.GONE)
        }
        if(history.originalTransCat==null || !(history.originalTransCat.length>=1)){
            originalTransCateogrydey?.setVisibility(View.GONE)
            originalTransCateogryView?.setVisibility(View.GONE)
        }
        // Original reference, category, product and description rows each depend only on their own
        // field. For example, an entry with originalTransRef "" but originalTransDesc "Refund"
        // keeps only the description row of that group.
        if(history.originalTransRef==null||!(history.originalTransRef.length>=1)){
            originalTransRefLayout?.setVisibility(View.GONE)
            originalTransRefView?.setVisibility(View.GONE)
        }
        if(history.type==null||!(history.type.length>=1)){
            transTranstypLayout?.setVisibility(View.GONE)
            transTranstypView?.setVisibility(View.GONE)
        }
        if(history.originalTransProduct==null||!(history.originalTransProduct.length>=1)){
            transProductLayout?.setVisibility(View.GONE)
            transProductView?.setVisibility(View.GONE)
        }
        // The last check; nothing after it changes visibility, so all rows not hidden by these
        // checks stay visible.
        if(history.originalTransDesc==null||!(history.originalTransDesc.length>=1)){
            transDescriptionLayout?.setVisibility(View.GONE)
            transDescriptionView?.setVisibility(View.GONE)
        }
    }
}
