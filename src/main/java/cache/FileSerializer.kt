/*
 * CacheEntryFactory implements this, and ThreadSafeCache wraps another implementation of it.
 */
package cache

import java.io.InputStream
import java.io.OutputStream

/** Reads a value from a file's stream and writes it to one. */
interface FileSerializer<T> {

    fun read(input: InputStream): T

    fun write(output: OutputStream, value: T)
}
