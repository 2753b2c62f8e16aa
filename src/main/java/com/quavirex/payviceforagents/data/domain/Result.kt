package com.quavirex.payviceforagents.data.domain

import java.io.Serializable

// Used to represent results from data sources
sealed class Result<out T> : Serializable {
    /**
     * Being Serializable only works if the payload and error types are serializable too.
     */
    data class Exception(val exception: Throwable) : Result<Nothing>()
    data class Error<T>(val error: T) :  Result<T>()
    data class Success<T>(val data: T) : Result<T>()
}
