/*
 * DeviceInfoCollector's Int constructor is expected to build a different holder for each argument.
 * 1 gives a buffer with a data stream writing into it, and 5 gives a list of strings.
 */
package app.device

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stream.StreamBuffer
import stream.StreamWrapper

@RunWith(RobolectricTestRunner::class)
class HoldersTest {

    @Test
    fun streamPairWritesIntoItsOwnBuffer() {
        val holder = DeviceInfoCollector(1)
        (holder.second as StreamWrapper).writeShort(258)
        // writeShort is big-endian, and 258 = 1 × 256 + 2, so the bytes are 1 then 2.
        assertArrayEquals(byteArrayOf(1, 2), (holder.first as StreamBuffer).toByteArray())
    }

    @Test
    fun stringListKeepsOnlyNonEmptyStrings() {
        val holder = DeviceInfoCollector(5)
        // null and "" are expected to be skipped, leaving only "a" and "b" in their original
        // order.
        listOf("a", null, "", "b").forEach { holder.addIfNotEmpty(it) }
        assertEquals(listOf("a", "b"), holder.first)
    }
}
