// The views of activity_multichoice by id, as the Kotlin Android Extensions plugin would give them;
// that plugin runs only under Gradle.
package kotlinx.android.synthetic.main.activity_multichoice

import android.view.View
import com.quavirex.payviceforagents.R
import android.support.v7.widget.Toolbar
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

/**
 * historyLayout, subTitleText and serviceImage share their names and ids with the activity_jamb
 * and activity_startimes packages, so using them in a file that imports two of these packages is
 * ambiguous.
 */
val android.app.Activity.historyLayout: View get() = findViewById(R.id.historyLayout)
val android.app.Activity.subTitleText: TextView get() = findViewById(R.id.subTitleText)
val android.app.Activity.serviceImage: ImageView get() = findViewById(R.id.serviceImage)
val android.app.Activity.beneficiaryEdit: EditText get() = findViewById(R.id.beneficiaryEdit)
val android.app.Activity.selectAmountLayout: View get() = findViewById(R.id.selectAmountLayout)
val android.app.Activity.selectableAmountText: TextView get() = findViewById(R.id.selectableAmountText)
val android.app.Activity.productText: TextView get() = findViewById(R.id.productText)
val android.app.Activity.selectProductBtn: View get() = findViewById(R.id.selectProductBtn)
/**
 * phoneTIL is typed View rather than TextInputLayout, so setting an error or hint on it needs a
 * cast.
 */
val android.app.Activity.phoneTIL: View get() = findViewById(R.id.phoneTIL)
val android.app.Activity.ben_PhoneNo: EditText get() = findViewById(R.id.ben_PhoneNo)
val android.app.Activity.proceedBtn: Button get() = findViewById(R.id.proceedBtn)
/**
 * This is the support-library Toolbar, the type that setSupportActionBar takes.
 */
val android.app.Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
