/*
 * Empty abstract base class that declares no members.
 */
package com.quavirex.payviceforagents.data.source.local.dto

abstract class Connector
