// The views of activity_login by id, as the Kotlin Android Extensions plugin would give them;
// that plugin runs only under Gradle.
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import com.quavirex.payviceforagents.R

/**
 * The four layoutFab entries are typed plain View, so visibility and click listeners work directly
 * but anything subclass-specific needs a cast.
 */
val Activity.layoutFabMtn: View get() = findViewById(R.id.layoutFabMtn)
val Activity.layoutFabGlo: View get() = findViewById(R.id.layoutFabGlo)
val Activity.layoutFabAirtel: View get() = findViewById(R.id.layoutFabAirtel)
val Activity.layoutFabNinemobile: View get() = findViewById(R.id.layoutFabNinemobile)
val Activity.quickAirtime: ImageView get() = findViewById(R.id.quickAirtime)
val Activity.scrollView: ScrollView get() = findViewById(R.id.scrollView)
val Activity.topUpView: View get() = findViewById(R.id.topUpView)
/**
 * Each read calls findViewById again on the activity's current content view; nothing is cached.
 */
val Activity.userEdit: EditText get() = findViewById(R.id.userEdit)
val Activity.passwordEdit: EditText get() = findViewById(R.id.passwordEdit)
val Activity.stayLoggedCheckView: CheckBox get() = findViewById(R.id.stayLoggedCheckView)
/**
 * If the view under an id has another class than the declared type, the getter throws
 * ClassCastException when read, not at compile time.
 */
val Activity.signInButton: Button get() = findViewById(R.id.signInButton)
val Activity.registerButton: Button get() = findViewById(R.id.registerButton)
val Activity.recoverPassButton: Button get() = findViewById(R.id.recoverPassButton)
