// The views of activity_airtime by id, as the Kotlin Android Extensions plugin would give them;
// that plugin runs only under Gradle.
package kotlinx.android.synthetic.main.activity_airtime

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import com.quavirex.payviceforagents.R

val Activity.productSpinner: Spinner get() = findViewById(R.id.productSpinner)
val Activity.planSpinner: Spinner get() = findViewById(R.id.planSpinner)
val Activity.phoneEdit: EditText get() = findViewById(R.id.phoneEdit)
val Activity.amountEdit: EditText get() = findViewById(R.id.amountEdit)
val Activity.saveBeneficiary: CheckBox get() = findViewById(R.id.saveBeneficiary)
val Activity.beneficiaryName: EditText get() = findViewById(R.id.beneficiaryName)
val Activity.buyButton: Button get() = findViewById(R.id.buyButton)
val Activity.beneficiaryList: RecyclerView get() = findViewById(R.id.beneficiaryList)
