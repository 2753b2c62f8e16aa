/*
 * Sends an agent's registration data and yields the server's VasResult as one deferred answer.
 */
package com.quavirex.payviceforagents.base.interactor

import com.quavirex.payviceforagents.commons.RegistrationData
import com.quavirex.payviceforagents.commons.VasResult
import io.reactivex.Single

interface RegistrationInteractor {
    fun register(data: RegistrationData): Single<VasResult>
}
