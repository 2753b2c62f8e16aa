package com.quavirex.payviceforagents.utils

import com.google.gson.Gson
import com.quavirex.payviceforagents.models.SANEFModel
import retrofit2.Response

object ErrorUtils {
    /** The SANEF error body ({status, message, errors}) of a failed call, or null when it is none. */
    fun parseError(response: Response<*>): SANEFModel.APIError? = try {
        Gson().fromJson(response.errorBody()?.string(), SANEFModel.APIError::class.java)
    } catch (e: Exception) {
        null
    }
}
