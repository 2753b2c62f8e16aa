/*
 * Describes a JSON response read by Gson: MainModel holds the top-level fields plus a list of Host
 * objects, each carrying host, port, name and security strings. Both are inner classes, so code
 * that creates them directly needs a GetTidModel instance first.
 */
package com.quavirex.payviceforagents.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetTidModel {

    inner class MainModel {
        /**
         * These private fields are reached only through the getter and setter pairs below.
         */
        @SerializedName("Name")
        @Expose
        private var name: String? = null
        @SerializedName("tid")
        @Expose
        private var tid: String? = null
        @SerializedName("screensaver_logo1")
        @Expose
        private var screensaverLogo1: String? = null
        @SerializedName("bank_logo")
        @Expose
        private var bankLogo: String? = null
        @SerializedName("address")
        @Expose
        private var address: String? = null
        /**
         * error and callhome stay null when the JSON omits them, so callers must handle null.
         */
        @SerializedName("error")
        @Expose
        var error: Boolean? = null
        @SerializedName("callhome")
        @Expose
        var callhome: Int? = null


        /**
         * hosts starts as an empty mutable list, so code building a MainModel by hand can append
         * hosts without allocating a list.
         */
        @SerializedName("hosts")
        @Expose
        var hosts: MutableList<Host> = ArrayList()

        // These values may be missing after parsing, but setters only accept non-null values
        fun getName(): String? = name

        fun setName(name: String) {
            this.name = name
        }

        fun getTid(): String? = tid

        fun setTid(tid: String) {
            this.tid = tid
        }

        fun getScreensaverLogo1(): String? = screensaverLogo1

        fun setScreensaverLogo1(screensaverLogo1: String) {
            this.screensaverLogo1 = screensaverLogo1
        }

        fun getBankLogo(): String? = bankLogo

        fun setBankLogo(bankLogo: String) {
            this.bankLogo = bankLogo
        }

        fun getAddress(): String? = address

        fun setAddress(address: String) {
            this.address = address
        }

    }

    inner class Host {
        @SerializedName("host")
        @Expose
        var host: String? = null
        /**
         * port is kept as a string, so numeric use needs a conversion.
         */
        @SerializedName("port")
        @Expose
        var port: String? = null
        @SerializedName("name")
        @Expose
        var name: String? = null
        @SerializedName("security")
        @Expose
        var security: String? = null
    }


}
