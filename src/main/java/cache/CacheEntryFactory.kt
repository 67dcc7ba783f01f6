/*
 * Stores one value per stream as a header followed by the value's text. The header is the name in
 * writeUTF's length-prefixed form and the version as a four-byte int. The text is the key maker's
 * output as raw UTF-8 and runs to the end of the stream. read checks the header before decoding
 * anything, so only a stream with the same name and version reaches fromKey.
 */
package cache

import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * Writes the name and the version, then the value's text from the key maker. A file written under
 * another name or version fails to read with an IOException.
 */
class CacheEntryFactory(
    private val name: String,
    private val version: Int,
    private val keyMaker: CacheKeyMaker<Any?>
) : FileSerializer<Any?> {

    override fun read(input: InputStream): Any? {
        val data = DataInputStream(input)
        val storedName = data.readUTF()
        val storedVersion = data.readInt()
        if (storedName != name || storedVersion != version) {
            throw IOException("Expected $name version $version, found $storedName version $storedVersion")
        }
        // readBytes takes everything left in the stream, because the text carries no length
        // prefix.
        return keyMaker.fromKey(String(data.readBytes(), Charsets.UTF_8))
    }

    override fun write(output: OutputStream, value: Any?) {
        val data = DataOutputStream(output)
        data.writeUTF(name)
        data.writeInt(version)
        data.write(keyMaker.toKey(value).toByteArray(Charsets.UTF_8))
        // Flushing pushes the bytes on to the caller's stream, which is not closed here, so
        // closing it stays with the caller.
        data.flush()
    }
}
