package com.quavirex.payviceforagents.prep.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/** The TAMS prep reply: one terminal's details. */
@Root(name = "efttran", strict = false)
data class Efttran(
    @field:Element(name = "tran", required = false)
    var tran: Tran? = null
)
