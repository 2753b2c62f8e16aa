// The views of activity_quick_topup by id, as the Kotlin Android Extensions plugin would give them;
// that plugin runs only under Gradle.
package kotlinx.android.synthetic.main.activity_quick_topup

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import com.quavirex.payviceforagents.R

val Activity.networkSpinner: Spinner get() = findViewById(R.id.networkSpinner)
val Activity.phone_number: EditText get() = findViewById(R.id.phone_number)
val Activity.amount: EditText get() = findViewById(R.id.amount)
val Activity.buyAirtimeButton: Button get() = findViewById(R.id.buyAirtimeButton)
