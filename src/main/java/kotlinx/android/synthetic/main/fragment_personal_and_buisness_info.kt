// The views of fragment_personal_and_buisness_info by id, as the Kotlin Android Extensions plugin
// would give them; that plugin runs only under Gradle.
package kotlinx.android.synthetic.main.fragment_personal_and_buisness_info

import android.support.design.chip.ChipGroup
import android.support.design.widget.TextInputLayout
import android.support.v4.app.Fragment
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import com.quavirex.payviceforagents.R

/**
 * Each getter dereferences view!!, so it throws NullPointerException while the fragment has no
 * view, before onCreateView returns or after onDestroyView; call them only between those points,
 * and each call repeats findViewById.
 */
val Fragment.personal_info_dateofbirthDesc: EditText get() = view!!.findViewById(R.id.personal_info_dateofbirthDesc)
val Fragment.personal_info_officeAddEDT: EditText get() = view!!.findViewById(R.id.personal_info_officeAddEDT)
val Fragment.personal_info_professionEdt: EditText get() = view!!.findViewById(R.id.personal_info_professionEdt)
val Fragment.personal_info_residentialAddressEDT: EditText get() = view!!.findViewById(R.id.personal_info_residentialAddressEDT)
val Fragment.personal_info_businessNameEDT: EditText get() = view!!.findViewById(R.id.personal_info_businessNameEDT)
val Fragment.personal_info_position_statusEDT: EditText get() = view!!.findViewById(R.id.personal_info_position_statusEDT)
val Fragment.personal_info_nokfullNameEDT: EditText get() = view!!.findViewById(R.id.personal_info_nokfullNameEDT)
val Fragment.personal_info_nokEmailAddressEDT: EditText get() = view!!.findViewById(R.id.personal_info_nokEmailAddressEDT)
val Fragment.personal_info_nokphoneNumberEDT: EditText get() = view!!.findViewById(R.id.personal_info_nokphoneNumberEDT)
/**
 * The state, lga and tradepatner fields are the ones the onboarding test clicks to open its pick
 * sheets.
 */
val Fragment.personal_info_stateEDT: EditText get() = view!!.findViewById(R.id.personal_info_stateEDT)
val Fragment.personal_info_tradepatnerEDT: EditText get() = view!!.findViewById(R.id.personal_info_tradepatnerEDT)
/**
 * personal_info_lgaEDT is an AutoCompleteTextView, and personal_info_lgaSpn is typed
 * TextInputLayout, not Spinner.
 */
val Fragment.personal_info_lgaEDT: AutoCompleteTextView get() = view!!.findViewById(R.id.personal_info_lgaEDT)
val Fragment.personal_info_lgaSpn: TextInputLayout get() = view!!.findViewById(R.id.personal_info_lgaSpn)
/**
 * Only the two ChipGroups are exposed; the onboarding test reaches single chips such as
 * personal_info_shopchip and personal_info_female through R.id directly.
 */
val Fragment.personal_info_outlet_chipGroup: ChipGroup get() = view!!.findViewById(R.id.personal_info_outlet_chipGroup)
val Fragment.personal_info_gender_chipGroup: ChipGroup get() = view!!.findViewById(R.id.personal_info_gender_chipGroup)
/**
 * A mismatch between a declared type and the view's real class shows up as ClassCastException on
 * read.
 */
val Fragment.personal_info_continueBtn: Button get() = view!!.findViewById(R.id.personal_info_continueBtn)
