/*
 * Typed getters for the history screen; empty_layout and filterprogressBar are declared nullable,
 * so callers must null-check them, while eodRv is declared non-null.
 */
package kotlinx.android.synthetic.main.local_history

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ProgressBar
import com.quavirex.payviceforagents.R

val Activity.eodRv: RecyclerView get() = findViewById(R.id.eodRv)
val Activity.empty_layout: View? get() = findViewById(R.id.empty_layout)
val Activity.filterprogressBar: ProgressBar? get() = findViewById(R.id.filterprogressBar)
