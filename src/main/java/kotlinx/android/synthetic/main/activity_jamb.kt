// The views of activity_jamb by id, as the Kotlin Android Extensions plugin would give them;
// that plugin runs only under Gradle.
package kotlinx.android.synthetic.main.activity_jamb

import android.app.Activity
import android.support.design.widget.TextInputLayout
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.quavirex.payviceforagents.R

/**
 * Each getter runs findViewById afresh on every read, with nothing cached, on whatever layout the
 * receiving activity shows, so it serves any activity whose layout has the id; selectServiceBtn is
 * plain View, so only View methods apply without a cast.
 */
val Activity.selectServiceBtn: View get() = findViewById(R.id.selectServiceBtn)
val Activity.jambProductTxt: TextView get() = findViewById(R.id.jambProductTxt)
val Activity.checkButton: Button get() = findViewById(R.id.checkButton)
/**
 * The TL and ET properties are separate lookups, one giving the TextInputLayout and one the
 * EditText for each field.
 */
val Activity.confirmation_codeTL: TextInputLayout get() = findViewById(R.id.confirmation_codeTL)
val Activity.confirmation_codeET: EditText get() = findViewById(R.id.confirmation_codeET)
val Activity.NameAndAmountLayout: ViewGroup get() = findViewById(R.id.NameAndAmountLayout)
val Activity.phoneNumberTL: TextInputLayout get() = findViewById(R.id.phoneNumberTL)
val Activity.phoneNumberET: EditText get() = findViewById(R.id.phoneNumberET)
val Activity.emailTL: TextInputLayout get() = findViewById(R.id.emailTL)
val Activity.emailET: EditText get() = findViewById(R.id.emailET)
val Activity.FirstNameET: EditText get() = findViewById(R.id.FirstNameET)
val Activity.MiddleNameET: EditText get() = findViewById(R.id.MiddleNameET)
val Activity.SurnameET: EditText get() = findViewById(R.id.SurnameET)
val Activity.AmountET: EditText get() = findViewById(R.id.AmountET)
/**
 * These last three names also exist, for the same ids, in the activity_multichoice and
 * activity_startimes packages, so using them in a file that imports two of those packages is
 * ambiguous.
 */
val Activity.historyLayout: View get() = findViewById(R.id.historyLayout)
val Activity.subTitleText: TextView get() = findViewById(R.id.subTitleText)
val Activity.serviceImage: ImageView get() = findViewById(R.id.serviceImage)
