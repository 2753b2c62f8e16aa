/*
 * Pairs latitude and longitude, both kept as unparsed strings.
 */
package com.quavirex.payviceforagents.requery.model

data class LocationData(
        val latitude: String,
        val longitude: String
)
