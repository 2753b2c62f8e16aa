package com.quavirex.payviceforagents.securestorage

import com.quavirex.poslib.commons.TripleDES

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import kotlin.jvm.JvmStatic

object Utils {
    /**
     * Returns a cryptographic hash of the specified input string using the algorithm specified. The
     * return value is the actual bytes of digest, or an empty array if hashing fails.
     *
     * @param input
     * @param algorithm
     * @return cryptographic hash value in an array of bytes
     */
    @JvmStatic
    fun hash(input: String, algorithm: String = "SHA-512"): ByteArray {
        return try {
            val digest = MessageDigest.getInstance(algorithm)
            digest.digest(input.toByteArray(Charset.forName("UTF-8")))
        } catch (e: Exception) {
            e.printStackTrace()
            ByteArray(0)
        }
    }

    /**
     * Returns a SHA-256 hash of the hex-decoded key followed by the input string. The
     * return value is in the form of a hexadecimal string.
     *
     * @param msg
     * @param key
     * @return cryptographic hash value in a hexadecimal string
     */
    @JvmStatic
    fun hashIt(msg: String, key: String): String? {
        val keyBytes = TripleDES.hexStringToBytes(key)
        var hashText: String? = null
        try {
            val m = MessageDigest.getInstance("SHA-256")
            //SHA-256
            //creates a sha-256 message digest
            //update the message digest with the key bytes starting from array offset 0 and take 'key' byte length bytes from the byte array
            m!!.update(keyBytes, 0, keyBytes.size)
            try {
                m.update(msg.toByteArray(charset("UTF-8")))

                //update the mesage digest with the msg string, taking all of its UTF-8 bytes
            } catch (e: UnsupportedEncodingException) {
            }

            hashText = TripleDES.bytesToHexString(m.digest())
        } catch (e: NoSuchAlgorithmException) {
        }

        return hashText
    }
}
