// The views of fragment_bill_value_input by id, as the Kotlin Android Extensions plugin would give them;
// that plugin runs only under Gradle.
package kotlinx.android.synthetic.main.fragment_bill_value_input

import android.view.View
import com.quavirex.payviceforagents.R
import android.support.design.widget.TextInputLayout
import android.widget.Button
import android.widget.EditText

val android.support.v4.app.Fragment.phoneEdit: EditText get() = view!!.findViewById(R.id.phoneEdit)
val android.support.v4.app.Fragment.beneficiaryEdit: EditText get() = view!!.findViewById(R.id.beneficiaryEdit)
val android.support.v4.app.Fragment.recipientTIL: TextInputLayout get() = view!!.findViewById(R.id.recipientTIL)
val android.support.v4.app.Fragment.proceedBtn: Button get() = view!!.findViewById(R.id.proceedBtn)
