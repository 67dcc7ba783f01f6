/*
 * Runs DeviceInfoCollector against a Robolectric activity and checks the facts that
 * collectDeviceInfo returns. The test sets the telephony values and the default user agent through
 * shadows, and Robolectric resets them between tests. The Config qualifiers fix a 360 by 640 dp
 * screen at mdpi, where one dp is one pixel, so the expected width and height are 360 and 640.
 */
package app.device

import android.app.Activity
import android.telephony.TelephonyManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowWebSettings

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class DeviceInfoTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * This is the shadow of the same TelephonyManager that the collector gets from the activity,
     * so values set here reach it.
     */
    private val telephony = shadowOf(activity.getSystemService(TelephonyManager::class.java))

    @Test
    fun collectsFactsFromTheContext() {
        // The expected split takes the first three digits, "310", as the MCC and the remaining
        // "260" as the MNC.
        telephony.setNetworkOperator("310260")
        telephony.setNetworkOperatorName("Carrier")
        ShadowWebSettings.setDefaultUserAgent("TestAgent/1.0")

        val info = DeviceInfoCollector(activity).collectDeviceInfo()

        assertEquals("310", info.mcc)
        assertEquals("260", info.mnc)
        assertEquals("Carrier", info.operatorName)
        assertEquals("app.device", info.packageName)
        assertEquals("1.2.345", info.packageVersion)
        assertEquals("45", info.versionCode)
        assertEquals("Device Info Collector", info.appLabel)
        assertEquals(34, info.targetSdkVersion)
        assertEquals(640, info.screenHeight)
        assertEquals(360, info.screenWidth)
        assertEquals("TestAgent/1.0", info.userAgent)
        // The expected text matches the name of d_2.CELLULAR_DATA.
        assertEquals("CELLULAR_DATA", info.connectivity)
        assertTrue(info.hardwareAccelerated)
    }

    @Test
    fun shortOperatorAndNonActivityContextGiveNoValues() {
        // "31" is shorter than a three-digit MCC, so both codes are expected to be null rather
        // than a partial split.
        telephony.setNetworkOperator("31")
        val info = DeviceInfoCollector(activity).collectDeviceInfo()
        assertNull(info.mcc)
        assertNull(info.mnc)

        // The application context is not an Activity, so the hardware acceleration check is
        // expected to be false.
        assertFalse(DeviceInfoCollector(RuntimeEnvironment.getApplication()).isHardwareAccelerated())
    }
}
