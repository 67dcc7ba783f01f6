/*
 * Builds DeviceInfoCollector from a zzt and an hf, then feeds zzaf values to its c and a Throwable
 * to its p. RecordingCallback keeps each callback call as an "error: …" or "success: …" string, in
 * call order. After a success, the request JSON is expected in generator.k under its request_id.
 * The ff flags are global objects, so a test that turns one off restores it in finally to keep the
 * other tests unaffected.
 */
package app.device

import android.content.Context
import com.google.android.gms.ads.nonagon.signalgeneration.zzaf
import com.google.android.gms.ads.nonagon.signalgeneration.zzt
import com.google.android.gms.internal.ads.hf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import s4.ff

@RunWith(RobolectricTestRunner::class)
class QueryInfoCallbackTest {

    private class RecordingCallback : hf {
        val calls = ArrayList<String>()
        override fun c(error: String) { calls.add("error: $error") }
        override fun g1(first: String?, requestJson: String?, third: String?) {
            calls.add("success: $first $requestJson $third")
        }
    }

    private val callback = RecordingCallback()
    private val generator = zzt()
    private val collector = DeviceInfoCollector(generator, callback)
    private val request = """{"request_id":"r1"}"""

    @Test
    fun reportsTheSignalAndCachesItsRequestJson() {
        // The request_id in the JSON is "r1", so that is the expected cache key.
        collector.c(zzaf("query", request, "extra"))
        assertEquals(listOf("success: query $request extra"), callback.calls)
        assertEquals(request, generator.k["r1"])
    }

    @Test
    fun disabledFlagsStopGenerationOrCaching() {
        // With z4 off, the expected result is the "disabled" error and no caching.
        ff.z4.value = false
        try { collector.c(zzaf("query", request, "extra")) } finally { ff.z4.value = true }
        // With w4 off, the signal still succeeds but nothing is cached.
        ff.w4.value = false
        try { collector.c(zzaf("query", request, "extra")) } finally { ff.w4.value = true }
        assertEquals(
            listOf("error: QueryInfo generation has been disabled.", "success: query $request extra"),
            callback.calls
        )
        assertTrue(generator.k.isEmpty())
    }

    @Test
    fun badRequestsAndFailuresAreReportedAsErrors() {
        // "not json" cannot be parsed, so only the error's prefix is checked.
        collector.c(zzaf("query", "not json", null))
        // Valid JSON without a request_id is expected to give the empty-ID error instead.
        collector.c(zzaf("query", """{"other":1}""", null))
        // The expected text is "Internal error. " followed by the exception's message.
        collector.p(IllegalStateException("boom"))
        assertTrue(callback.calls[0].startsWith("error: Internal error for request JSON: "))
        assertEquals("error: Internal error: request ID is empty in request JSON.", callback.calls[1])
        assertEquals("error: Internal error. boom", callback.calls[2])
        assertTrue(generator.k.isEmpty())
    }

    @Test
    fun nullSignalIsASuccessWithNoValues() {
        // A null zzaf is expected to count as a success with all three values null, not as an
        // error.
        collector.c(null)
        assertEquals(listOf("success: null null null"), callback.calls)
    }

    @Test
    fun pingHandsContextAndBothStringsOn() {
        // The ping is read from the log because the zzr stub logs under tag "zzr" and prefixes the
        // context's package name.
        val context: Context = RuntimeEnvironment.getApplication()
        DeviceInfoCollector(context, "event").a("clicked")
        val logged = ShadowLog.getLogsForTag("zzr").map { it.msg }
        assertEquals(listOf("ping from app.device: event clicked"), logged)
    }
}
