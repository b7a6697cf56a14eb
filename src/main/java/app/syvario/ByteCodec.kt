package app.syvario

import app.aws.exception.AwsClientException
import java.io.IOException
import java.io.InputStream
import java.net.URLEncoder
import java.nio.charset.Charset
import java.security.DigestInputStream
import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

@JvmField
val HEX_DIGITS = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')

/**
 * Decodes an array of hexadecimal characters into an array of byte
 * data.  There should be two hex characters per byte of output,
 * most significant character first.
 *
 * @receiver The hexadecimal characters
 *
 * @return The corresponding bytes
 *
 * @throws IOException If the input array contains an odd number of
 * hexadecimal digits, or contains a character which is not a
 * hexadecimal digit
 */
@Throws(IOException::class)
fun CharArray.decodeHex(): ByteArray {
	val len = size
	// Each output byte needs two characters, so an odd length is rejected before the loop would
	// read past the end of the array.
	if (len and 0x01 != 0) {
		throw IOException("Odd number of characters.")
	}
	val out = ByteArray(len shr 1)
	var f = 0
	var i = 0
	var j = 0
	while (i < len) {
		// The first character is the high nibble: "a1" gives 10 shl 4 or 1 = 161, stored as the
		// byte -95.
		f = this[i].hexDigitValue() shl 4
		++i
		f = f or this[i].hexDigitValue()
		++i
		out[j] = (f and 0xff).toByte()
		++j
	}
	return out
}

@Throws(IOException::class)
fun Char.hexDigitValue(): Int {
	// Character.digit accepts both upper and lower case and returns -1 for anything else.
	val d = Character.digit(this, 16)
	if (d == -1) {
		throw IOException("Illegal hexadecimal character $this")
	}
	return d
}

fun ByteArray.toHex(): String {
	val buffer = StringBuffer()
	for (i in indices) {
		// The mask comes before the shift because toInt sign-extends negative bytes; -95 gives
		// "a1". Output is always lowercase, two characters per byte.
		buffer.append(HEX_DIGITS[(this[i].toInt() and 0xf0) ushr 4])
		buffer.append(HEX_DIGITS[(this[i].toInt() and 0x0f)])
	}
	return buffer.toString()
}

/**
 * Computes an RFC 2104-compliant HMAC-SHA1 signature.
 */
fun sign(signingKey: ByteArray, stringToSign: ByteArray): ByteArray {
	try {
		val mac = Mac.getInstance("HmacSHA1")
		mac.init(SecretKeySpec(signingKey, "HmacSHA1"))
		return mac.doFinal(stringToSign)

	} catch (e: Exception) {
		// Any failure, such as an unknown algorithm or a rejected key, is rethrown with only the
		// original message.
		throw AwsClientException("Unable to calculate a request signature: " + e.message)
	}

}

fun sign2(signingKey: ByteArray, stringToSign: ByteArray): ByteArray {
	try {
		val mac = Mac.getInstance("HmacSHA256")
		mac.init(SecretKeySpec(signingKey, "HmacSHA256"))
		return mac.doFinal(stringToSign)

	} catch (e: Exception) {
		throw AwsClientException("Unable to calculate a request signature: " + e.message)
	}

}

/**
 * Computes an HMAC-SHA256 signature as a hex string; returns an empty string on failure.
 */
fun sign3(signingKey: String, stringToSign: String): String {
	var signature: String = ""
	try {
		val mac = Mac.getInstance("HmacSHA256")
		mac.init(SecretKeySpec(signingKey.toByteArray(Charset.forName("UTF-8")), "HmacSHA256"))
		signature = mac.doFinal(stringToSign.toByteArray(Charset.forName("UTF-8"))).toHex()
	} catch (e: Exception) {
		e.printStackTrace()
	}
	return signature
}

fun InputStream.sha256Stream(): String {
	val digest = MessageDigest.getInstance("SHA-256")
	val ds = DigestInputStream(this, digest)
	// Reading the stream to the end feeds every byte through the digest; the result is 64 hex
	// characters.
	ds.readBytes()

	val md = ds.messageDigest
	val digestResult = md.digest()
	val sha256strFile = digestResult.toHex()
	ds.close()
	return sha256strFile
}

fun String.sha256String(): String {
	var result: String
	val digester = MessageDigest.getInstance("SHA-256")
	digester.reset()
	// Kotlin's toByteArray encodes as UTF-8 by default.
	digester.update(toByteArray())
	result = digester.digest().toHex()
	return result

}

fun ByteArray.sha256Bytes(): String {
	var result: String
	val digester = MessageDigest.getInstance("SHA-256")
	digester.reset()
	digester.update(this)
	result = digester.digest().toHex()
	return result
}

fun String.md5Hex(): String {
	return md5Digest().toHex()
}

fun String.md5Digest(): ByteArray {
	return toByteArray().md5Bytesof()
}

fun ByteArray.md5Bytesof(): ByteArray {
	return MessageDigest.getInstance("MD5").digest(this)
}

fun String.urlEncode(): String {
	// Form encoding, so a space becomes "+".
	return URLEncoder.encode(this, "UTF-8")
}

/**
 * The same codecs for callers that name them through ByteCodec: hex, Base64, URL encoding,
 * digests and HMAC signatures.
 */
object ByteCodec {
	@JvmStatic fun decodeHex(chars: CharArray) = chars.decodeHex()
	@JvmStatic fun decode(chars: CharArray) = chars.decodeHex()
	@JvmStatic fun toHex(bytes: ByteArray) = bytes.toHex()
	@JvmStatic fun encode(bytes: ByteArray) = bytes.toHex()
	@JvmStatic fun encode(value: String) = value.urlEncode()
	@JvmStatic fun urlEncode(value: String) = value.urlEncode()
	/** The text whose bytes the hex string spells. */
	@JvmStatic fun decodeToString(hex: String) = String(hex.toCharArray().decodeHex(), Charset.forName("UTF-8"))
	@JvmStatic fun md5(bytes: ByteArray) = bytes.md5Bytesof()
	@JvmStatic fun digest(bytes: ByteArray) = bytes.md5Bytesof()
	@JvmStatic fun encodeBase64(bytes: ByteArray) = String(android.util.Base64.encode(bytes, android.util.Base64.NO_WRAP))
	@JvmStatic fun toBase64(bytes: ByteArray) = encodeBase64(bytes)
	@JvmStatic fun sign(signingKey: ByteArray, stringToSign: ByteArray) = app.syvario.sign(signingKey, stringToSign)
	@JvmStatic fun hmacSha256(signingKey: ByteArray, data: ByteArray) = sign2(signingKey, data)
	@JvmStatic fun hmacSha256(signingKey: String, data: String) = sign3(signingKey, data)
	@JvmStatic fun sha256Hex(value: String) = value.sha256String()
	@JvmStatic fun readStreamAsString(stream: InputStream) = stream.sha256Stream()
	/** Keeps the printable ASCII characters of a header value and drops the rest. */
	@JvmStatic fun sanitize(value: String?) = value?.filter { it in ' '..'~' } ?: ""
}
