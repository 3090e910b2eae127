/*
 * Produces a lowercase hex MD5 of customHash, a '$' and the timestamp's GMT hour as yyyyMMddHH,
 * and returns it through toString. For example, timestamp 0 with customHash "abc" hashes the ASCII
 * bytes of "abc$1970010100". The Hasher companion holds the per-thread date format and the byte
 * and hex helpers. It also offers sha256Signature, which shares bytesToHex.
 */
package app.api

import app.util.StringUtils
import com.galtevia.api.exception.GalteviaUnexpectedErrorException
import java.nio.ByteBuffer
import java.nio.CharBuffer
import java.nio.charset.CharacterCodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Hashes the custom hash together with the hour of the timestamp (in GMT) using MD5.
 */
internal class RequestHash @Throws(GalteviaUnexpectedErrorException::class, NoSuchAlgorithmException::class) constructor(timestamp: Long, customHash: String) {

    /**
     * Computed once in init and never reassigned afterwards.
     */
    private val mHash: String

    init {
        try {
            val stringToHash: String = StringBuilder()
                    .append(customHash)
                    .append('$')
                    .append(formatTimestamp(timestamp))
                    .toString()
            // Encoding throws CharacterCodingException if customHash holds a character outside
            // ASCII, and the catch below turns that into TO-01.
            val hashInputBytes: ByteArray = toBytes(stringToHash)
            val md5Bytes: ByteArray = MessageDigest.getInstance("MD5")
                    .digest(hashInputBytes)
            mHash = bytesToHex(md5Bytes)
        } catch (e: CharacterCodingException) {
            throw GalteviaUnexpectedErrorException("TO-01", e)
        }
    }

    override fun toString(): String {
        return mHash
    }

    companion object Hasher {

        /**
         * SimpleDateFormat is not thread-safe, so each thread gets its own instance. Each instance
         * is fixed to GMT and Locale.US, so the token does not vary with the device time zone or
         * locale.
         */
        private val dateFormat = object : ThreadLocal<SimpleDateFormat>() {
            protected override fun initialValue(): SimpleDateFormat {
                val f = SimpleDateFormat("yyyyMMddHH", Locale.US)
                f.timeZone = TimeZone.getTimeZone("GMT")
                return f
            }
        }

        /**
         * Gets ASCII bytes for the string
         */
        @Throws(CharacterCodingException::class)
        private fun toBytes(data: String): ByteArray {
            val byteBuffer: ByteBuffer = Charset.forName("US-ASCII")
                    .newEncoder()
                    .encode(CharBuffer.wrap(data))
            val bytes: ByteArray
            // A heap buffer exposes its backing array directly; otherwise the bytes up to limit
            // are copied out.
            if (byteBuffer.hasArray()) {
                bytes = byteBuffer.array()
            } else {
                bytes = ByteArray(byteBuffer.limit())
                byteBuffer.get(bytes)
            }
            return bytes
        }

        /**
         * Hashes [signatureHash] followed by the reversed [versionName] with SHA-256.
         * @return the hash in hex
         */
        @Throws(GalteviaUnexpectedErrorException::class)
        fun sha256Signature(signatureHash: String, versionName: String): String {
            try {
                val messageDigest = MessageDigest.getInstance("SHA-256")
                val stringToHash = StringBuilder()
                        .append(signatureHash)
                        .append(StringUtils.INSTANCE.reverse(versionName))
                        .toString()
                // Unlike the MD5 path, this input is encoded as UTF-8, so non-ASCII characters do
                // not cause an encoding failure.
                messageDigest.update(stringToHash.toByteArray(Charset.forName("UTF-8")))
                val digest = messageDigest.digest()
                return bytesToHex(digest)
            } catch (e: NoSuchAlgorithmException) {
                throw GalteviaUnexpectedErrorException("TO-02", e)
            }
        }

        /**
         * Formats the timestamp as hour token (yyyyMMddHH, GMT)
         */
        @Throws(GalteviaUnexpectedErrorException::class)
        private fun formatTimestamp(timestamp: Long): String {
            val format: SimpleDateFormat = dateFormat.get() ?: throw GalteviaUnexpectedErrorException(null, null)
            return format.format(timestamp)
        }

        /**
         * Gets lowercase hex values for the supplied bytes
         */
        private fun bytesToHex(b: ByteArray): String {
            // Each byte becomes two hex characters, so the capacity is the size doubled; a 32-byte
            // SHA-256 digest gives 64 characters.
            val hex = StringBuilder(b.size shl (1))
            b.forEach { v ->
                val formatted = String.format("%02x", 0xFF and v.toInt())
                hex.append(formatted)
            }
            return hex.toString()
        }

    }

}
