// The views of activity_term_magm by id, as the Kotlin Android Extensions plugin would give them;
// that plugin runs only under Gradle.
package kotlinx.android.synthetic.main.activity_term_magm

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.ListView
import com.quavirex.payviceforagents.R

val Activity.moreConecct: View get() = findViewById(R.id.moreConecct)
val Activity.configLayout: View get() = findViewById(R.id.configLayout)
val Activity.listview: ListView get() = findViewById(R.id.listview)
val Activity.searchBtn: Button get() = findViewById(R.id.searchBtn)
val Activity.conBtn: Button get() = findViewById(R.id.conBtn)
val Activity.configureTerminalBtn: Button get() = findViewById(R.id.configureTerminalBtn)
