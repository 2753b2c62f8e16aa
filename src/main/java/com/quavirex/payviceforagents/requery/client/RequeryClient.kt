/*
 * Hands out RequeryService instances from one shared creator.
 */
package com.quavirex.payviceforagents.requery.client

import com.quavirex.payviceforagents.requery.services.RequeryService

object RequeryClient {

    /**
     * All three getters have the same body: each calls create on RequeryClientCreator.doRequery
     * with the RequeryService interface, so they yield equivalent services.
     */
    fun getDoRequeryWithClientRef(): RequeryService {
        return RequeryClientCreator.doRequery.create(RequeryService::class.java)
    }

    fun getDoRequeryWithTransactionRef(): RequeryService {
        return RequeryClientCreator.doRequery.create(RequeryService::class.java)
    }

    fun getDoRequeryWithTransactionSeq(): RequeryService {
        return RequeryClientCreator.doRequery.create(RequeryService::class.java)
    }
}
