/*
 * Typed getters for the payment-choice screen, each a fresh findViewById on the receiving
 * activity; five payment modes each come as a LinearLayout row and a RadioButton, looked up
 * separately.
 */
package kotlinx.android.synthetic.main.activity_payment_option

import android.app.Activity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.quavirex.payviceforagents.R

/** The views of layout activity_payment_option under their ids, as the synthetic import names them. */
val Activity.walletBalanceText: TextView get() = findViewById(R.id.walletBalanceText)
/**
 * walletBalanceText and the texts from here through modeTextView are TextViews, so callers set
 * display text on them directly.
 */
val Activity.amountText: TextView get() = findViewById(R.id.amountText)
val Activity.beneficiaryText: TextView get() = findViewById(R.id.beneficiaryText)
val Activity.convenienceFeeText: TextView get() = findViewById(R.id.convenienceFeeText)
val Activity.modeTextView: TextView get() = findViewById(R.id.modeTextView)
val Activity.without_wallet: LinearLayout get() = findViewById(R.id.without_wallet)
val Activity.radWalletLayout: LinearLayout get() = findViewById(R.id.radWalletLayout)
val Activity.radQRLayout: LinearLayout get() = findViewById(R.id.radQRLayout)
val Activity.radLinkedCardLayout: LinearLayout get() = findViewById(R.id.radLinkedCardLayout)
val Activity.radDebitCardLayout: LinearLayout get() = findViewById(R.id.radDebitCardLayout)
val Activity.radLinkedMposLayout: LinearLayout get() = findViewById(R.id.radLinkedMposLayout)
/**
 * The five RadioButtons are independent lookups and nothing here groups them, so any mutual
 * exclusion comes from the layout or the caller.
 */
val Activity.radPayWithWallet: RadioButton get() = findViewById(R.id.radPayWithWallet)
val Activity.radPayWithNQR: RadioButton get() = findViewById(R.id.radPayWithNQR)
val Activity.radPayWithLinkedCard: RadioButton get() = findViewById(R.id.radPayWithLinkedCard)
val Activity.radPayWithDebitCard: RadioButton get() = findViewById(R.id.radPayWithDebitCard)
val Activity.radPayWithMPOS: RadioButton get() = findViewById(R.id.radPayWithMPOS)
/**
 * proceedBtn also exists under the same name and id in the activity_multichoice package.
 */
val Activity.proceedBtn: Button get() = findViewById(R.id.proceedBtn)
