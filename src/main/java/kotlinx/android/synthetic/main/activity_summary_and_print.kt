/*
 * Typed getters for the result screen's views, each a fresh findViewById on the receiving
 * activity.
 */
package kotlinx.android.synthetic.main.activity_summary_and_print

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.view.View
import com.quavirex.payviceforagents.R

/** The views of layout activity_summary_and_print under their ids, as the synthetic import names them. */
val Activity.withPrint: View get() = findViewById(R.id.withPrint)
val Activity.withoutPrint: View get() = findViewById(R.id.withoutPrint)
/**
 * status_image and imgStatus are two separate ImageView ids.
 */
val Activity.status_image: ImageView get() = findViewById(R.id.status_image)
val Activity.imgStatus: ImageView get() = findViewById(R.id.imgStatus)
val Activity.status_message: TextView get() = findViewById(R.id.status_message)
val Activity.vasresult: TextView get() = findViewById(R.id.vasresult)
val Activity.status_reason: TextView get() = findViewById(R.id.status_reason)
/**
 * status_action and status_action_without are two separate Buttons, named to match the withPrint
 * and withoutPrint views.
 */
val Activity.status_action: Button get() = findViewById(R.id.status_action)
val Activity.status_action_without: Button get() = findViewById(R.id.status_action_without)
