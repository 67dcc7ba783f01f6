package model

/**
 * The device facts gathered by DeviceInfoCollector.collectDeviceInfo, in the order that it passes
 * them. A null value is one that could not be read.
 */
data class DeviceInfo(
    val deviceModel: String,
    val operatorName: String?,
    val mcc: String?,
    val mnc: String?,
    val nfcEnabled: Boolean?,
    val nfcAvailable: Boolean?,
    val packageName: String?,
    val reserved: Int,
    val sdkVersion: Int,
    val screenHeight: Int?,
    val screenWidth: Int?,
    val manufacturer: String,
    val packageVersion: String?,
    val connectivity: String?,
    val languageTag: String?,
    val screenInches: Double?,
    val roaming: Boolean?,
    val accessibilityServiceEnabled: Boolean?,
    val developerOptionsEnabled: Boolean?,
    val installNonMarketAppsEnabled: Boolean?,
    val hardwareAccelerated: Boolean,
    val userAgent: String?,
    val targetSdkVersion: Int?,
    val board: String?,
    val brand: String?,
    val viewHardwareAccelerated: Boolean,
    val locales: List<String>,
    val orientation: String,
    val emulator: Boolean,
    val arch: String?,
    val appLabel: String?,
    val versionCode: String?
)
