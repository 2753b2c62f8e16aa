package com.quavirex.payviceforagents.vas.jamb.viewmodel

/**
 * These status texts are private, so only JambVIewModel.kt can reach them.
 */
private const val REQUIRING = "Requiring"
private const val OBTAINING_PIN = "Obtaining Pin"
private const val CHECKING_CONFIRMATION_CODE = "Checking Confirmation Code"
private const val CHECKING_SERVICE_STATUS = "Checking Service Status"
