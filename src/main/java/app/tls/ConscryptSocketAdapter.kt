/*
 * Sets up TLS extensions on Conscrypt sockets: session tickets and an ALPN list built from the
 * protocol list, and it reads back the agreed application protocol. Each call first checks that
 * the socket is a Conscrypt socket. The companion factory builds an adapter only when
 * ConscryptPlatform reports support and the socket matches.
 */
package app.tls

import okhttp3.Protocol
import javax.net.ssl.SSLSocket
import okhttp3.internal.platform.ConscryptPlatform
import okhttp3.internal.platform.Platform
import okhttp3.internal.platform.android.DeferredSocketAdapter
import okhttp3.internal.platform.android.SocketAdapter
import org.conscrypt.Conscrypt

class ConscryptSocketAdapter : SocketAdapter {

  override fun matchesSocket(sslSocket: SSLSocket): Boolean {
    return Conscrypt.isConscrypt(sslSocket)
  }

  override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
    return when {
      // Other sockets give null rather than reaching Conscrypt calls that expect a Conscrypt
      // socket.
      matchesSocket(sslSocket) -> Conscrypt.getApplicationProtocol(sslSocket)
      else -> null
    }
  }

  override fun configureTlsExtensions(
    sslSocket: SSLSocket,
    hostname: String?,
    protocols: List<Protocol>
  ) {
    if (matchesSocket(sslSocket)) {
      // Session tickets are turned on for every matching socket, whatever protocols are passed in.
      Conscrypt.setUseSessionTickets(sslSocket, true)
      val protocolsArray = Platform.alpnProtocolNames(protocols).toTypedArray()
      Conscrypt.setApplicationProtocols(sslSocket, protocolsArray)
    }
  }

  override fun isSupported(): Boolean = ConscryptPlatform.isSupported

  companion object {
    val factory: DeferredSocketAdapter.Factory = object : DeferredSocketAdapter.Factory {
      override fun create(sslSocket: SSLSocket): SocketAdapter = ConscryptSocketAdapter()
      // The platform check comes first, so Conscrypt.isConscrypt is only reached when
      // ConscryptPlatform reports support.
      override fun matchesSocket(sslSocket: SSLSocket): Boolean =
        ConscryptPlatform.isSupported && Conscrypt.isConscrypt(sslSocket)
    }
  }
}
