/*
 * Both methods lock the same wrapper instance, so a read waits for a write in progress and the
 * reverse. Calls made directly on the wrapped serializer skip this lock.
 */
package cache

import java.io.InputStream
import java.io.OutputStream

/** Lets one thread at a time read or write through the serializer that it wraps. */
class ThreadSafeCache<T>(private val serializer: FileSerializer<T>) : FileSerializer<T> {

    @Synchronized
    override fun read(input: InputStream): T = serializer.read(input)

    @Synchronized
    override fun write(output: OutputStream, value: T) = serializer.write(output, value)
}
