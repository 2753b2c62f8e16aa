/*
 * Declares an empty activity subclass with no members or behaviour of its own.
 */
package com.quavirex.payviceforagents.commons.results

import android.support.v7.app.AppCompatActivity

class MultichoiceResult2 : AppCompatActivity()
