/*
 * Exercises the file-store form of DeviceInfoCollector, built from a file, a name, a version and a
 * key maker, inside a JUnit temporary folder, so each test starts with no files. Every call builds
 * a fresh collector, so a value read back has to come from the file and not from memory.
 */
package app.device

import cache.CacheKeyMaker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileStoreTest {

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Writes an Int as its decimal text and parses it back, so 42 round-trips through the text
     * "42".
     */
    private val keys = object : CacheKeyMaker<Any?> {
        override fun toKey(value: Any?) = value.toString()
        override fun fromKey(key: String): Any? = key.toInt()
    }

    private fun store(file: File, version: Int) = DeviceInfoCollector(file, "counts", version, keys)

    @Test
    fun writtenValueIsReadBack() {
        // The directories new/dir do not exist yet, so the write is expected to create them.
        val file = File(folder.root, "new/dir/counts")
        store(file, 1).writeToFile(42)
        assertEquals(42, store(file, 1).readFromFile())
    }

    @Test
    fun unreadableFileIsDeletedAndDeleteReportsWhetherAFileWasThere() {
        val file = File(folder.root, "counts")
        store(file, 1).writeToFile(42)
        // A reader expecting version 2 meets a file written as version 1, and it is expected to
        // return null and delete the file rather than throw.
        assertNull(store(file, 2).readFromFile())
        assertFalse(file.exists())

        store(file, 1).writeToFile(42)
        // The first delete finds the file and gives true, and the second finds nothing and gives
        // false.
        assertTrue(store(file, 1).deleteFile())
        assertFalse(store(file, 1).deleteFile())
    }
}
