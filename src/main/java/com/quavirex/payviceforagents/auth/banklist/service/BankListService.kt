/*
 * Builds the BankService Retrofit interface from the shared BankRetrofitClient.client each time
 * getApiService is called.
 */
package com.quavirex.payviceforagents.auth.banklist.service

object BankListService {
            fun getApiService(): BankService {
                val retrofit = BankRetrofitClient.client
                return retrofit.create(BankService::class.java)
            }
        }
