/*
 * Sets up ALPN on BouncyCastle JSSE sockets and reads back which protocol was agreed. Only
 * BCSSLSocket instances are handled, and the companion factory also needs the BouncyCastle
 * platform to be available before it builds an adapter.
 */
package app.tls

import okhttp3.Protocol
import javax.net.ssl.SSLSocket
import okhttp3.internal.platform.BouncyCastlePlatform
import okhttp3.internal.platform.Platform
import org.bouncycastle.jsse.BCSSLSocket

class BouncyCastleSocketAdapter : SocketAdapter {
  override fun isSupported(sslSocket: SSLSocket): Boolean = sslSocket is BCSSLSocket

  override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
    // A null or empty negotiated name is returned as null, so callers have a single value that
    // means nothing was agreed.
    return (sslSocket as BCSSLSocket).applicationProtocol.takeIf { it.isNullOrEmpty().not() }
  }

  override fun configureTls(
    sslSocket: SSLSocket,
    hostname: String?,
    protocols: List<Protocol>
  ) {
    if (isSupported(sslSocket)) {

      (sslSocket as BCSSLSocket).run {
        // The parameters are read, given the ALPN names, then assigned back, because changing them
        // only takes effect once they are set on the socket again.
        parameters = parameters.apply {
          applicationProtocols = Platform.alpnProtocolNames(protocols).toTypedArray()
        }
      }
    }
  }

  override fun isAvailable(): Boolean = BouncyCastlePlatform.isSupported

  companion object {
    val factory: SocketAdapters.Factory = object : SocketAdapters.Factory {
      override fun isSupported(sslSocket: SSLSocket): Boolean =
        BouncyCastlePlatform.isSupported && sslSocket is BCSSLSocket

      override fun create(sslSocket: SSLSocket): SocketAdapter = BouncyCastleSocketAdapter()
    }
  }
}
