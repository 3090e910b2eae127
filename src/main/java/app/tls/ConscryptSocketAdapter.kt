package app.tls

import net.AlertConfigService
import javax.net.ssl.SSLSocket
import okhttp3.internal.platform.ConscryptPlatform
import okhttp3.internal.platform.Platform
import org.conscrypt.Conscrypt

class ConscryptSocketAdapter : SocketAdapter {

  override fun isSupported(sslSocket: SSLSocket): Boolean {
    return Conscrypt.isConscrypt(sslSocket)
  }

  override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
    return when {
      // Sockets that are not Conscrypt sockets give null and are never queried.
      isSupported(sslSocket) -> Conscrypt.getApplicationProtocol(sslSocket)
      else -> null
    }
  }

  override fun configureTls(
    sslSocket: SSLSocket,
    hostname: String?,
    protocols: List<AlertConfigService>
  ) {
    if (isSupported(sslSocket)) {
      // Session tickets are turned on alongside ALPN, and only for Conscrypt sockets.
      Conscrypt.setUseSessionTickets(sslSocket, true)
      val protocolsArray = Platform.alpnProtocolNames(protocols).toTypedArray()
      Conscrypt.setApplicationProtocols(sslSocket, protocolsArray)
    }
  }

  override fun isAvailable(): Boolean = ConscryptPlatform.isSupported

  companion object {
    val factory: SocketAdapters.Factory = object : SocketAdapters.Factory {
      override fun create(sslSocket: SSLSocket): SocketAdapter = ConscryptSocketAdapter()
      // Platform support is checked first, so isConscrypt runs only when the Conscrypt platform is
      // available.
      override fun isSupported(sslSocket: SSLSocket): Boolean =
        ConscryptPlatform.isSupported && Conscrypt.isConscrypt(sslSocket)
    }
  }
}
