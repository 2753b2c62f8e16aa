package com.quavirex.payviceforagents.data.domain

// Represents a server response with payload type T
sealed class ResponseFromServer<out T>{
    /**
     * Typed as Nothing, so with out T it fits any ResponseFromServer<T>.
     */
    data class Exception(val exception: Throwable) : ResponseFromServer<Nothing>()

    data class Error<T>(val failureData: T) :  ResponseFromServer<T>()
    data class Success<T>(val data: T) : ResponseFromServer<T>()
}
