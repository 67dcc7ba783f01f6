package cache

import java.io.Closeable
import java.io.IOException

/**
 * Lets an IOException from close pass silently, while any other exception still propagates.
 */
object StreamUtils {

    /** Closes the stream, passing over null and a failure to close. */
    fun closeQuietly(stream: Closeable?) {
        try { stream?.close() } catch (e: IOException) { }
    }
}
