/*
 * Binds a "tran" XML element to a mutable data class through Simple XML annotations, turning a
 * response body into plain string fields. Each element is optional and every property defaults to
 * an empty string, so an absent element reads as "" rather than null. Values such as balance and
 * commission stay as text, and any parsing into numbers happens elsewhere. The @field: target puts
 * each annotation on the backing field, so the serializer reads and writes fields directly rather
 * than going through getters.
 */
package com.quavirex.payviceforagents.prep.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * With strict = false, elements in the XML that match no field are skipped instead of failing the
 * parse. Because every constructor parameter has a default, Kotlin also emits a no-argument
 * constructor for the serializer to instantiate. XML names with hyphens, such as PRE-CONNECT,
 * USER-ID and ACCOUNT-TO-DEBIT, cannot be Kotlin identifiers, so they map to underscore property
 * names through the annotation's name.
 */
@Root(name = "tran", strict = false)
data class Tran (
    @field:Element(name = "result", required = false)
    var result: String = "",

    @field:Element(name = "Address", required = false)
    var address: String = "",

    @field:Element(name = "RRN", required = false)
    var RRN: String = "",

    @field:Element(name = "message", required = false)
    var message: String = "",

    @field:Element(name = "status", required = false)
    var status: String = "",

    @field:Element(name = "verifones", required = false)
    var verifones: String = "",

    @field:Element(name = "PAX", required = false)
    var PAX: String = "",

    @field:Element(name = "newpos", required = false)
    var newpos: String = "",

    @field:Element(name = "PORT_TYPE", required = false)
    var PORT_TYPE: String = "",

    @field:Element(name = "EPMSPRIVATE_SSL", required = false)
    var EPMSPRIVATE_SSL: String = "",

    @field:Element(name = "EPMSPUBLIC_SSL", required = false)
    var EPMSPUBLIC_SSL: String = "",

    @field:Element(name = "MIDDLEWARE_PUBLIC", required = false)
    var MIDDLEWARE_PUBLIC: String = "",

    @field:Element(name = "MIDDLEWARE_PRIVATE", required = false)
    var MIDDLEWARE_PRIVATE: String = "",

    @field:Element(name = "REMOTEUPGRADE_PUBLIC", required = false)
    var REMOTEUPGRADE_PUBLIC: String = "",

    @field:Element(name = "REMOTEUPGRADE_PRIVATE", required = false)
    var REMOTEUPGRADE_PRIVATE: String = "",

    @field:Element(name = "EPMSPUBLIC", required = false)
    var EPMSPUBLIC: String = "",

    @field:Element(name = "EPMSPRIVATE", required = false)
    var EPMSPRIVATE: String = "",

    @field:Element(name = "PRE-CONNECT", required = false)
    var PRE_CONNECT: String = "",

    @field:Element(name = "PREFIX", required = false)
    var PREFIX: String = "",

    @field:Element(name = "POSVASPUBLIC", required = false)
    var POSVASPUBLIC: String = "",

    @field:Element(name = "POSVASPUBLIC_SSL", required = false)
    var POSVASPUBLIC_SSL: String = "",

    @field:Element(name = "POSVASPRIVATE_SSL", required = false)
    var POSVASPRIVATE_SSL: String = "",

    @field:Element(name = "POSVASPRIVATE", required = false)
    var POSVASPRIVATE: String = "",

    @field:Element(name = "POS_SUPPORT", required = false)
    var POS_SUPPORT: String = "",

    @field:Element(name = "macros_tid", required = false)
    var macros_tid: String = "",

    @field:Element(name = "accountnum", required = false)
    var accountnum: String = "",

    @field:Element(name = "phone", required = false)
    var phone: String = "",

    @field:Element(name = "EMAIL", required = false)
    var EMAIL: String = "",

    @field:Element(name = "USER-ID", required = false)
    var USER_ID: String = "",

    @field:Element(name = "ACCOUNT-TO-DEBIT", required = false)
    var ACCOUNT_TO_DEBIT: String = "",

    @field:Element(name = "balance", required = false)
    var balance: String = "",

    @field:Element(name = "commission", required = false)
    var commission: String = ""
)
