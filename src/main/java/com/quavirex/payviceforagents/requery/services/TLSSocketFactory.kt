/*
 * Wraps the socket factory of a TLS context built on the platform's default trust, and sends every
 * createSocket overload through tls(), so each socket has its protocols set before use. The
 * cipher-suite queries pass straight to the delegate.
 */
package com.quavirex.payviceforagents.requery.services

import java.net.InetAddress
import java.net.Socket
import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/** The platform's TLS socket factory with TLS 1.2 switched on for every socket (older devices leave it off). */
class TLSSocketFactory : SSLSocketFactory() {
    /**
     * The first X509 manager from the default trust store (a null KeyStore). It is the one the
     * delegate context trusts, and it is public so a caller can pair it with this factory.
     */
    val trustManager: X509TrustManager? = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            .apply { init(null as KeyStore?) }.trustManagers.filterIsInstance<X509TrustManager>().firstOrNull()
    private val delegate: SSLSocketFactory = SSLContext.getInstance("TLS")
            .apply { init(null, trustManager?.let { arrayOf(it) }, null) }.socketFactory

    private fun tls(socket: Socket): Socket = socket.apply {
        // Enables every supported protocol whose name starts with TLSv1, such as TLSv1, TLSv1.1
        // and TLSv1.2. Non-SSL sockets pass through unchanged.
        if (this is SSLSocket) enabledProtocols = supportedProtocols.filter { it.startsWith("TLSv1") }.toTypedArray()
    }

    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites
    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites
    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean) = tls(delegate.createSocket(s, host, port, autoClose))
    override fun createSocket(host: String, port: Int) = tls(delegate.createSocket(host, port))
    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int) = tls(delegate.createSocket(host, port, localHost, localPort))
    override fun createSocket(host: InetAddress, port: Int) = tls(delegate.createSocket(host, port))
    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int) = tls(delegate.createSocket(address, port, localAddress, localPort))
}
