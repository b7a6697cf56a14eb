package oss.request

import java.io.ByteArrayInputStream
import java.io.InputStream

/**
 * A part's bytes read whole from [input] into memory: read once to hash them, then, rewound, as
 * the request body ([bytes] are what was read).
 */
class ContentBuffer(input: InputStream) : ByteArrayInputStream(input.readBytes()) {
    val bytes: ByteArray
        get() = buf.copyOf(count)
}
