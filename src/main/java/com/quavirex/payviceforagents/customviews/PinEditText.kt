/*
 * An EditText for one box in a row of PIN boxes that moves focus forward once it holds text and
 * back when delete is pressed while it is empty. Boxes are chained through previousFocusable and
 * nextFocusable, which the caller sets. When there is no next box, action runs instead. A wrapped
 * input connection turns single-character deletes from a soft keyboard into DEL key events, so
 * onKey sees them as backspace presses.
 */
package com.quavirex.payviceforagents.customviews

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import android.widget.EditText

class PinEditText(
	theContext: Context?,
	theAttributeSet: AttributeSet?,
	theDefStyleAttr: Int
) : EditText(theContext, theAttributeSet, theDefStyleAttr), View.OnKeyListener,TextWatcher {
    /**
     * The style-resource argument is ignored; this goes through the three-argument constructor.
     */
    constructor(theContext: Context?, theAttributeSet: AttributeSet?, theDefStyleAttr: Int, theDefStyleRes: Int):this(theContext, theAttributeSet,theDefStyleAttr)
    constructor(theContext: Context?, theAttributeSet: AttributeSet?):this(theContext, theAttributeSet, android.R.attr.editTextStyle)
    constructor(theContext: Context?):this(theContext, null, 0)

    /**
     * The view listens to itself, so its own key and text events reach onKey and afterTextChanged.
     */
    init {
		setOnKeyListener(this)
		addTextChangedListener(this)
    }

    var previousFocusable: EditText? = null
    var nextFocusable: EditText? = null
    /**
     * Runs when Enter is pressed or when text arrives in a box with no nextFocusable.
     */
    var action: (()-> Unit)? = null

    private fun moveToNext() {
        if (nextFocusable != null) {
			clearFocus()
			moveTo(nextFocusable!!)
        }else {
            action?.invoke()
        }
    }

    /**
     * This box is disabled before the previous box is enabled and focused; with no previous box,
     * nothing happens.
     */
    private fun moveToPrevious() {
        if (previousFocusable != null) {
			clearFocus()
			isEnabled = false
			moveTo(previousFocusable!!)
        }
    }

    /**
     * The box is enabled before requestFocus, because a disabled view does not take focus.
     */
    private fun moveTo(editText: EditText) {
        editText.isEnabled = true
		editText.requestFocus()
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo?): InputConnection {
        val connection = super.onCreateInputConnection(outAttrs)
        return ZanyInputConnection(connection, true)
    }



    /**
     * DEL is matched for any key action, not only key down; returning false lets the EditText
     * still apply the key itself.
     */
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        val editText = v as PinEditText

		keyCode.takeIf { keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN }?.let {
			action?.invoke()
		}
		keyCode.takeIf {keyCode == KeyEvent.KEYCODE_DEL }?.let {
			if (editText.text.isEmpty()) editText.moveToPrevious()
		}
        return false
    }

    private class ZanyInputConnection constructor(
		target: InputConnection,
        mutable: Boolean
    ) : InputConnectionWrapper(target, mutable) {

        override fun sendKeyEvent(event: KeyEvent): Boolean {
			event.takeIf { event.action == KeyEvent.ACTION_DOWN }?.let{
				event.takeIf { event.keyCode == KeyEvent.KEYCODE_DEL }?.let {
				}
			}
            return super.sendKeyEvent(event)
        }

        override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
            // a single-character delete is sent as a backspace key down/up pair
			beforeLength.takeIf {beforeLength == 1 && afterLength == 0  }?.let{
				return sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
						&& sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))
			}
            return super.deleteSurroundingText(beforeLength, afterLength)
        }
    }

	override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter)
	}

	/**
	 * Any change that leaves the box non-empty advances focus, including text set in code;
	 * clearing the box does not move focus.
	 */
	override fun afterTextChanged(s: Editable?) {
		s.takeIf { s?.isEmpty() == false }?.let {
			moveToNext()
		}
	}

	override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
	}


}
