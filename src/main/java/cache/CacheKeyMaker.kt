/*
 * CacheEntryFactory calls toKey when writing and fromKey on that same text when reading.
 */
package cache

/** Turns a value into the text kept in a cache file, and that text back into the value. */
interface CacheKeyMaker<T> {

    fun toKey(value: T): String

    fun fromKey(key: String): T
}
