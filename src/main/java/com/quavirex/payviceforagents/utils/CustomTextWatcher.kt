package com.quavirex.payviceforagents.utils

import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.text.TextWatcher
import android.widget.AutoCompleteTextView
import android.widget.EditText
import com.quavirex.payviceforagents.callbacks.OnTextFieldSelected

/**
 * The account-opening forms' field watcher (OnBoardingTextViewWatcher) for any of their fields, a
 * typed text field or a picker with suggestions.
 */
class CustomTextWatcher(editText: EditText, layout: TextInputLayout, callback: OnTextFieldSelected? = null) : TextWatcher by
        if (editText is AutoCompleteTextView) OnBoardingTextViewWatcher(editText, layout)
        else OnBoardingTextViewWatcher(editText as TextInputEditText, layout, callback)
