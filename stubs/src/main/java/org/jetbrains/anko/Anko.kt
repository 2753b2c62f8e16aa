// Stand-in for org.jetbrains.anko (anko-commons, anko-sdk), which no registry serves.
package org.jetbrains.anko

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

/** Builds an alert dialog; the app sets these members and calls show(). */
interface AlertBuilder<out D : DialogInterface> {
    val ctx: Context
    var title: CharSequence
    var message: CharSequence
    var isCancelable: Boolean
    var customView: View

    fun positiveButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit)
    fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit)
    fun negativeButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit)
    fun show(): D
}

/** An AlertBuilder over android.app.AlertDialog.Builder. */
class AndroidAlertBuilder(override val ctx: Context) : AlertBuilder<AlertDialog> {
    private val builder = AlertDialog.Builder(ctx)
    private var view: View? = null

    override var title: CharSequence = ""
        set(value) { field = value; builder.setTitle(value) }
    override var message: CharSequence = ""
        set(value) { field = value; builder.setMessage(value) }
    override var isCancelable: Boolean = true
        set(value) { field = value; builder.setCancelable(value) }
    override var customView: View
        get() = view ?: throw IllegalStateException("No custom view set")
        set(value) { view = value; builder.setView(value) }

    override fun positiveButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    override fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
    }

    override fun negativeButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    override fun show(): AlertDialog = builder.show()
}

fun Context.alert(init: AlertBuilder<DialogInterface>.() -> Unit): AlertBuilder<DialogInterface> =
    AndroidAlertBuilder(this).apply(init)

fun Fragment.alert(init: AlertBuilder<DialogInterface>.() -> Unit): AlertBuilder<DialogInterface> =
    requireActivity().alert(init)

/** A spinning progress dialog, not yet shown. */
fun Context.indeterminateProgressDialog(message: CharSequence? = null, title: CharSequence? = null,
                                        init: (ProgressDialog.() -> Unit)? = null): ProgressDialog =
    ProgressDialog(this).apply {
        isIndeterminate = true
        if (message != null) setMessage(message)
        if (title != null) setTitle(title)
        if (init != null) init()
    }

fun Fragment.indeterminateProgressDialog(message: CharSequence? = null, title: CharSequence? = null,
                                         init: (ProgressDialog.() -> Unit)? = null): ProgressDialog =
    requireActivity().indeterminateProgressDialog(message, title, init)

/** Lays out the views the dsl adds as the alert's custom view. */
fun AlertBuilder<*>.customView(dsl: ViewManager.() -> Unit) {
    AlertViewManager(this).dsl()
}

private class AlertViewManager(val alert: AlertBuilder<*>) : ViewManager {
    override fun addView(view: View, params: ViewGroup.LayoutParams?) {
        alert.customView = view
    }

    override fun updateViewLayout(view: View, params: ViewGroup.LayoutParams?) {}

    override fun removeView(view: View) {}
}

private val ViewManager.context: Context
    get() = if (this is ViewGroup) context else (this as AlertViewManager).alert.ctx

private fun <V : View> ViewManager.add(view: V, init: V.() -> Unit): V {
    view.init()
    addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    return view
}

fun ViewManager.verticalLayout(init: LinearLayout.() -> Unit): LinearLayout =
    add(LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }, init)

fun ViewManager.textView(text: CharSequence?, init: TextView.() -> Unit): TextView =
    add(TextView(context).apply { setText(text) }, init)

fun ViewManager.editText(init: EditText.() -> Unit): EditText = add(EditText(context), init)

fun ViewManager.button(text: CharSequence?, init: Button.() -> Unit): Button =
    add(Button(context).apply { setText(text) }, init)

/** Same padding on all four sides. */
var View.padding: Int
    get() = paddingLeft
    set(value) = setPadding(value, value, value, value)

/** dp to pixels on this view's screen. */
fun View.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
