package com.quavirex.payviceforagents.fragments

import android.support.v4.app.Fragment
import android.view.View

/** The fragment's view, which support Fragment 28 has no requireView() for; throws when there is none. */
fun Fragment.requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView()")
