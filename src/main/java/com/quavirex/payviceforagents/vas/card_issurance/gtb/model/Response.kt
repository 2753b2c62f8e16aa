/*
 * Models an outcome as either Success with data or Error with an optional failure body and
 * message.
 */
package com.quavirex.payviceforagents.vas.card_issurance.gtb.model

sealed class Response<out T> {
    data class Success<T>(val data: T) : Response<T>()
    /**
     * Error extends Response<Nothing>, so the covariant out T lets an Error stand for any
     * Response<T>.
     */
    data class Error<T>(val failureResponse: T? = null, val message: String? = null) : Response<Nothing>()


    override fun toString(): String {
        return when (this) {
            is Success -> "success{data=$data}"
            is Error<*> -> "Error{Failure Response =$failureResponse , message =$message }"
        }
    }
}
