// The views of activity_startimes by id, as the Kotlin Android Extensions plugin would give them;
// that plugin runs only under Gradle.
package kotlinx.android.synthetic.main.activity_startimes

import android.view.View
import com.quavirex.payviceforagents.R
import android.support.design.widget.TextInputLayout
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

/**
 * Every getter repeats findViewById on each read, so reading one twice costs two lookups.
 */
val android.app.Activity.smartcardnumber: EditText get() = findViewById(R.id.smartcardnumber)
val android.app.Activity.otherLayout: View get() = findViewById(R.id.otherLayout)
/**
 * bundlesRadBtn and topUpRadBtn are separate RadioButton lookups; nothing here ties them together.
 */
val android.app.Activity.bundlesRadBtn: RadioButton get() = findViewById(R.id.bundlesRadBtn)
val android.app.Activity.topUpRadBtn: RadioButton get() = findViewById(R.id.topUpRadBtn)
/**
 * The names ending in an underscore map to ids that also end in one, so they are different views
 * from recipientTIL, selectAmountLayout, proceedBtn and selectableAmountText declared for other
 * layouts.
 */
val android.app.Activity.recipientTIL_: TextInputLayout get() = findViewById(R.id.recipientTIL_)
/**
 * productText and selectProductBtn share their name and id with the activity_multichoice package.
 */
val android.app.Activity.productText: TextView get() = findViewById(R.id.productText)
val android.app.Activity.selectAmountLayout_: View get() = findViewById(R.id.selectAmountLayout_)
val android.app.Activity.amountEntryLayout_: View get() = findViewById(R.id.amountEntryLayout_)
val android.app.Activity.txtAmount: EditText get() = findViewById(R.id.txtAmount)
val android.app.Activity.proceedBtn_: Button get() = findViewById(R.id.proceedBtn_)
val android.app.Activity.selectProductBtn: View get() = findViewById(R.id.selectProductBtn)
val android.app.Activity.EdtTxtBeneficiaryPhoneNo: EditText get() = findViewById(R.id.EdtTxtBeneficiaryPhoneNo)
val android.app.Activity.selectableAmountText_: TextView get() = findViewById(R.id.selectableAmountText_)
/**
 * historyLayout, subTitleText and serviceImage match the declarations in activity_jamb and
 * activity_multichoice, so a file using these names should import only one of those packages.
 */
val android.app.Activity.historyLayout: View get() = findViewById(R.id.historyLayout)
val android.app.Activity.subTitleText: TextView get() = findViewById(R.id.subTitleText)
val android.app.Activity.serviceImage: ImageView get() = findViewById(R.id.serviceImage)
