package com.lornetro.richard.payviceconnect.wrapper

import android.content.Context

/** The VAS request handler the App holds; the service issues add its calls. */
class PayviceServices private constructor(private val context: Context) {
    companion object {
        @Volatile private var instance: PayviceServices? = null

        @JvmStatic
        fun getInstance(context: Context): PayviceServices =
                instance ?: synchronized(this) { instance ?: PayviceServices(context.applicationContext).also { instance = it } }
    }
}
