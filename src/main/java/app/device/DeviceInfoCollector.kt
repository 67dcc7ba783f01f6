/*
 * Puts unrelated roles into two untyped fields, first and second, and which role applies depends
 * on which constructor ran. The Context-only constructor holds the Context weakly and caches the
 * default user agent. collectDeviceInfo then reads that Context through currentContext and builds
 * a DeviceInfo from many helpers, most of which return null or a fallback when the Context is gone
 * or a system call throws. Other constructors set up a query-info callback (c and p report to the
 * hf in first), a file store keyed on a File, a SQL string with bind arguments used by bindTo and
 * getSql, or a string list. Calling a method that belongs to a different constructor fails at its
 * cast.
 */
package app.device

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Point
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.nfc.NfcManager
import android.os.Build
import android.os.RemoteException
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebSettings

import db.BindableStatement

import com.google.android.gms.ads.internal.util.zzr
import com.google.android.gms.ads.internal.zzs
import com.google.android.gms.ads.nonagon.signalgeneration.zzaf
import com.google.android.gms.ads.nonagon.signalgeneration.zzt
import com.google.android.gms.internal.ads.dq
import com.google.android.gms.internal.ads.hf

import model.DeviceInfo

import util.LocaleParser

import stream.StreamBuffer
import stream.StreamWrapper

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.regex.Pattern

import kotlin.math.pow
import kotlin.math.sqrt

import org.json.JSONException
import org.json.JSONObject

import s4.af
import s4.ff
import s4.ud
import s4.wo
import s4.zo

import cache.ThreadSafeCache
import cache.FileSerializer
import cache.CacheEntryFactory
import cache.CacheKeyMaker
import cache.FileUtils
import cache.StreamUtils

import com.pollfish.internal.d_2

/**
 * Depending on the constructor used, this holds device information state, a query-info
 * callback, a file-backed store or a SQL query with its bind arguments.
 */
class DeviceInfoCollector : SqlQuery, wo<Any?>, dq {

    /**
     * The main value, which depends on the constructor: a StreamBuffer or list, a String (user
     * agent, value or SQL), the hf callback, or a File.
     */
    @JvmField
    var first: Any? = null

    /**
     * The companion value: a StreamWrapper over first, a Context, the zzt instance, a
     * WeakReference to a Context, the cache built from name, version and keyMaker, or the bind
     * argument array.
     */
    @JvmField
    var second: Any? = null

    /**
     * Type 5 prepares the list that addIfNotEmpty appends to and leaves second null. Any other
     * type wraps one StreamBuffer, so data written through second lands in first.
     */
    constructor(type: Int) {
        if (type != 5) {
            val buffer = StreamBuffer()
            first = buffer
            second = StreamWrapper(buffer)
            return
        }
        first = ArrayList<Any?>()
        second = null
    }

    /**
     * Pairs a strong Context with a String, which a passes on together.
     */
    constructor(context: Context, value: String) {
        second = context
        first = value
    }

    /**
     * Sets up the query-info path: c and p report to callback, and c may record the request
     * through generator.
     */
    constructor(generator: zzt, callback: hf) {
        second = generator
        first = callback
    }

    /**
     * The Context is held only weakly, so the collector does not keep an Activity alive; every
     * helper reads it again through currentContext.
     */
    constructor(context: Context) {
        val reference = WeakReference(context)
        second = reference
        val referencedContext = reference.get()
        if (referencedContext != null) {
            // The user agent is read once here and reused by collectDeviceInfo. It stays null if
            // the Context is already gone or the lookup throws.
            first = try {
                WebSettings.getDefaultUserAgent(referencedContext)
            } catch (e: Exception) { null }
        }
    }

    /**
     * first is the file that readFromFile, writeToFile and deleteFile act on.
     */
    constructor(file: File, name: String, version: Int, keyMaker: CacheKeyMaker<Any?>) {
        first = file
        second = ThreadSafeCache(CacheEntryFactory(name, version, keyMaker))
    }

    /**
     * args may be null, and then bindTo binds nothing.
     */
    constructor(sql: String, args: Array<Any?>?) {
        first = sql
        second = args
    }

    /**
     * Calls zzs.zzc, then passes the stored Context, the stored String and value to zzr.zzM. Needs
     * the (Context, String) constructor.
     */
    override fun a(value: String) {
        zzs.zzc()
        zzr.zzM(second as Context, first as String, value)
    }

    /** The context held weakly by the device information constructor. */
    private fun currentContext(): Context? = (second as WeakReference<*>).get() as Context?

    fun collectDeviceInfo(): DeviceInfo {
        // The screen is read once, so height and width come from the same Point. Both are null
        // when there is no Context or display.
        val screenSize = getScreenSize()

        // Arguments are positional and must match the DeviceInfo constructor order. Height comes
        // before width, index 7 is a fixed 0, first supplies the cached user agent, and
        // isHardwareAccelerated fills two positions.
        return DeviceInfo(
            getDeviceModel(),
            getOperator(),
            getMcc(),
            getMnc(),
            isNfcEnabled(),
            isNfcAvailable(),
            getPackageName(),
            0,
            Build.VERSION.SDK_INT,
            screenSize?.y,
            screenSize?.x,
            getManufacturer(),
            getPackageVersion(),
            getConnectivity(),
            getLanguageTag(),
            getScreenInches(),
            isRoaming(),
            isAccessibilityServiceEnabled(),
            isDeveloperOptionsEnabled(),
            isInstalledNonMarketAppsEnabled(),
            isHardwareAccelerated(),
            first as String?,
            getTargetSdkVersion(),
            getBoard(),
            getBrand(),
            isHardwareAccelerated(),
            getLocales(),
            getOrientation(),
            isEmulator(),
            getArch(),
            getAppLabel(),
            getVersionCode()
        )
    }

    // ── individual field helpers ───────────────────────────────────────────

    private fun getDeviceModel(): String {
        // Joins MODEL and PRODUCT: MODEL "X1" with PRODUCT "x1p" gives "X1 (x1p)".
        return try { Build.MODEL + " (" + Build.PRODUCT + ")" } catch (e: Exception) { "unknown" }
    }

    private fun getOperator(): String? {
        val context = currentContext() ?: return null
        return try {
            (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).networkOperatorName
        } catch (e: Exception) { null }
    }

    /**
     * The operator code is the MCC followed by the MNC, so "310260" gives "310". Codes shorter
     * than three characters give null.
     */
    private fun getMcc(): String? {
        val context = currentContext() ?: return null
        return try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val networkOperator = tm.networkOperator
            if (networkOperator != null && networkOperator.length >= 3) {
                networkOperator.substring(0, 3)
            } else null
        } catch (e: Exception) { null }
    }

    /**
     * Takes everything after the first three characters, so "310260" gives "260".
     */
    private fun getMnc(): String? {
        val context = currentContext() ?: return null
        return try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val networkOperator = tm.networkOperator
            if (networkOperator != null && networkOperator.length >= 3) {
                networkOperator.substring(3)
            } else null
        } catch (e: Exception) { null }
    }

    /**
     * Returns null without a Context. Returns false when there is no NFC adapter or the lookup
     * throws; otherwise returns the adapter's enabled state.
     */
    private fun isNfcEnabled(): Boolean? {
        val context = currentContext() ?: return null
        return try {
            val nfcManager = context.getSystemService(Context.NFC_SERVICE) as NfcManager
            nfcManager.defaultAdapter?.isEnabled ?: false
        } catch (e: Exception) { false }
    }

    /**
     * Unlike isNfcEnabled, a failed lookup gives null rather than false.
     */
    private fun isNfcAvailable(): Boolean? {
        val context = currentContext() ?: return null
        return try {
            val nfcManager = context.getSystemService(Context.NFC_SERVICE) as NfcManager
            nfcManager.defaultAdapter != null
        } catch (e: Exception) { null }
    }

    private fun getPackageName(): String? {
        val context = currentContext() ?: return null
        return try { context.packageName } catch (e: Exception) { null }
    }

    /**
     * Returns null when there is no Context, no display, or the service lookup throws.
     */
    private fun getScreenSize(): Point? {
        val context = currentContext() ?: return null
        return try {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            @Suppress("DEPRECATION")
            val display = wm.defaultDisplay
            if (display != null) {
                val size = Point()
                try {
                    @Suppress("DEPRECATION")
                    display.getSize(size)
                } catch (e: Exception) {
                    // Falls back to the display's own width and height when getSize throws.
                    @Suppress("DEPRECATION")
                    size.x = display.width
                    @Suppress("DEPRECATION")
                    size.y = display.height
                }
                size
            } else null
        } catch (e: Exception) { null }
    }

    /**
     * A null or throwing read gives "unknown".
     */
    private fun getManufacturer(): String {
        val manufacturer: String? = try { Build.MANUFACTURER } catch (e: Exception) { null }
        return manufacturer ?: "unknown"
    }

    /**
     * There is no try here, so a PackageManager failure reaches collectDeviceInfo.
     */
    private fun getPackageVersion(): String? {
        val context = currentContext() ?: return null
        val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            pInfo.longVersionCode
        } else {
            @Suppress("DEPRECATION")
            pInfo.versionCode.toLong()
        }
        // Joins versionName and the version code with no separator: "1.2" with 34 gives "1.234".
        return pInfo.versionName + versionCode
    }

    private fun getConnectivity(): String? {
        val context = currentContext() ?: return null
        // Returns null unless ACCESS_NETWORK_STATE is granted. Otherwise the result is the a value
        // of a d_2 constant.
        if (context.packageManager.checkPermission(
                Manifest.permission.ACCESS_NETWORK_STATE, context.packageName
            ) != PackageManager.PERMISSION_GRANTED) return null
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val connectionType: d_2 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and up, only metering counts: a metered active network maps to
            // CELLULAR_DATA and anything else to WIFI.
            if (cm.isActiveNetworkMetered) d_2.CELLULAR_DATA else d_2.WIFI
        } else {
            @Suppress("DEPRECATION")
            for (network in cm.allNetworks) {
                val nwInfo = cm.getNetworkInfo(network)
                if (nwInfo != null && nwInfo.state == NetworkInfo.State.CONNECTED) {
                    when (nwInfo.typeName) {
                        "MOBILE" -> return d_2.CELLULAR_DATA.a
                        "WIFI"   -> return d_2.WIFI.a
                    }
                }
            }
            d_2.NONE
        }
        return connectionType.a
    }

    fun getLanguageTag(): String? {
        val context = currentContext() ?: return null
        return try {
            // On API 24 and up, uses the first configured locale. If toLanguageTag is missing,
            // falls back to the default locale's bare language, such as "en" rather than "en-US".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                context.resources.configuration.locales[0].toLanguageTag()
            } else {
                @Suppress("DEPRECATION")
                context.resources.configuration.locale.toLanguageTag()
            }
        } catch (e: NoSuchMethodError) {
            Locale.getDefault().language
        }
    }

    /**
     * Computes the diagonal in inches from pixels divided by densityDpi. For example, 1080x2400 at
     * 420 dpi gives sqrt(2.571² + 5.714²) ≈ 6.27.
     */
    private fun getScreenInches(): Double? {
        val context = currentContext() ?: return null
        val dm = context.resources.displayMetrics
        val density = dm.densityDpi.toDouble()
        val widthInches = (dm.widthPixels / density).pow(2.0)
        return sqrt((dm.heightPixels / density).pow(2.0) + widthInches)
    }

    private fun isRoaming(): Boolean? {
        val context = currentContext() ?: return null
        return try {
            (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).isNetworkRoaming
        } catch (e: Exception) { null }
    }

    private fun isAccessibilityServiceEnabled(): Boolean? {
        val context = currentContext() ?: return null
        return try {
            // Settings.Secure.getInt without a default throws when the setting is absent, which
            // gives null. Only the value 1 counts as true.
            Settings.Secure.getInt(
                context.contentResolver, Settings.Secure.ACCESSIBILITY_ENABLED
            ) == 1
        } catch (e: Exception) { null }
    }

    private fun isDeveloperOptionsEnabled(): Boolean? {
        val context = currentContext() ?: return null
        return try {
            // Reads ADB_ENABLED, so true means USB debugging is switched on.
            Settings.Global.getInt(
                context.contentResolver, Settings.Global.ADB_ENABLED
            ) == 1
        } catch (e: Exception) { null }
    }

    private fun isInstalledNonMarketAppsEnabled(): Boolean? {
        val context = currentContext() ?: return null
        return try {
            // On API 26 and up, reports whether this app may request package installs. Earlier
            // versions read the global install_non_market_apps flag instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.packageManager.canRequestPackageInstalls()
            } else {
                Settings.Global.getInt(context.contentResolver, "install_non_market_apps") == 1
            }
        } catch (e: Exception) { null }
    }

    private fun getTargetSdkVersion(): Int? {
        val context = currentContext() ?: return null
        return try {
            val packageManager: PackageManager? = context.packageManager
            // Gives -1 when the PackageManager or ApplicationInfo is missing or the call throws.
            // Gives null only when there is no Context.
            packageManager?.getApplicationInfo(context.packageName, 0)?.targetSdkVersion ?: -1
        } catch (e: Exception) { -1 }
    }

    private fun getBoard(): String? {
        return try { Build.BOARD } catch (e: Exception) { null }
    }

    private fun getBrand(): String? {
        return try {
            val brand: String? = Build.BRAND
            // An empty brand becomes null.
            if (brand == null || brand.isEmpty()) null else brand
        } catch (e: Exception) { null }
    }

    private fun getLocales(): List<String> {
        val context = currentContext() ?: return emptyList()
        val locales: List<String>? = try {
            // On API 24 and up, returns every configured locale as a language tag, in priority
            // order. Earlier versions pass the single locale's tag through LocaleParser.parse.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val localeList = context.resources.configuration.locales
                val tags = ArrayList<String>()
                for (i in 0 until localeList.size()) {
                    tags.add(localeList[i].toLanguageTag())
                }
                tags
            } else {
                @Suppress("DEPRECATION")
                LocaleParser.parse(context.resources.configuration.locale.toLanguageTag())
            }
        } catch (e: Exception) { null }
        // Any failure gives an empty list, never null.
        return locales ?: emptyList()
    }

    private fun getOrientation(): String {
        val context = currentContext() ?: return "unknown"
        // Null resources or configuration, and any orientation other than portrait or landscape,
        // give "unknown".
        return when (context.resources?.configuration?.orientation) {
            Configuration.ORIENTATION_PORTRAIT  -> "portrait"
            Configuration.ORIENTATION_LANDSCAPE -> "landscape"
            else                                -> "unknown"
        }
    }

    private fun isEmulator(): Boolean {
        // Returns true if any build property matches a generic or SDK image pattern, or the
        // hardware is goldfish. A throwing read, such as a null property, also gives true.
        return try {
            val fingerprint = Build.FINGERPRINT
            val brand = Build.BRAND
            val device = Build.DEVICE
            val model = Build.MODEL
            val manufacturer = Build.MANUFACTURER
            val product = Build.PRODUCT
            fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || model.contains("google_sdk")
                || model.contains("Emulator")
                || model.contains("Android SDK built for x86")
                || manufacturer.contains("Genymotion")
                || product == "sdk"
                || product.contains("_sdk")
                || product.contains("sdk_")
                || Pattern.compile(".*_?sdk_?.*").matcher(product).matches()
                || product.contains("google_sdk")
                || brand.startsWith("generic")
                || device.startsWith("generic")
                || Build.HARDWARE?.equals("goldfish", ignoreCase = true) == true
        } catch (e: Exception) { true }
    }

    private fun getArch(): String? {
        // Takes the first entry of SUPPORTED_ABIS, the preferred ABI. An empty array throws and
        // gives null.
        return try { Build.SUPPORTED_ABIS[0] } catch (e: Exception) { null }
    }

    private fun getAppLabel(): String? {
        val context = currentContext() ?: return null
        // Loads the application's label through the PackageManager, with no try around it.
        return context.applicationInfo.loadLabel(context.packageManager).toString()
    }

    private fun getVersionCode(): String? {
        val context = currentContext() ?: return null
        // Uses the int versionCode, which holds only the lower 32 bits of the long version code.
        @Suppress("DEPRECATION")
        return context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toString()
    }

    /** Whether the first view group inside the activity's decor view is hardware accelerated. */
    fun isHardwareAccelerated(): Boolean {
        val context = currentContext() ?: return false
        try {
            // The Context must be an Activity; any other Context throws ClassCastException, which
            // is caught and gives false. Children that are not ViewGroups are skipped, and only
            // the first ViewGroup child decides the result.
            val group = (context as Activity).window.decorView as ViewGroup
            val childCount = group.childCount
            for (i in 0 until childCount) {
                val child = group.getChildAt(i)
                if (child != null && child is ViewGroup) {
                    return child.isHardwareAccelerated
                }
            }
            return false
        } catch (e: Exception) {
        }
        return false
    }

    // ── query info callback ───────────────────────────────────────────────

    override fun c(result: Any?) {
        // A null signal makes the callback receive three nulls.
        val signal = result as zzaf?
        val generationFlag: af<Boolean> = ff.z4
        val settings = ud.d
        // When settings.c.a rejects ff.z4, the callback gets the disabled message and nothing else
        // happens.
        if (!settings.c.a(generationFlag)) {
            try {
                (first as hf).c("QueryInfo generation has been disabled.")
            } catch (e: RemoteException) {
                // A RemoteException from the callback is only logged, never rethrown.
                zo.zzf("QueryInfo generation has been disabled." + e)
            }
            return
        }
        try {
            if (signal == null) {
                (first as hf).g1(null, null, null)
                return
            }
            // zzb must parse as JSON. Otherwise the callback receives the parse error and
            // processing stops.
            val requestJson = try {
                JSONObject(signal.zzb)
            } catch (e: JSONException) {
                zo.zzi("Failed to create JSON object from the request string.")
                (first as hf).c("Internal error for request JSON: " + e)
                return
            }
            val requestId = requestJson.optString("request_id", "")
            // optString defaults to "", so a missing request_id is rejected the same way as an
            // empty one.
            if (TextUtils.isEmpty(requestId)) {
                zo.zzi("The request ID is empty in request JSON.")
                (first as hf).c("Internal error: request ID is empty in request JSON.")
                return
            }
            val cacheFlag: af<Boolean> = ff.w4
            // Only when ff.w4 passes is zzb stored under the request ID in the zzt instance's k.
            // This happens before the callback receives zza, zzb and zzc.
            if (settings.c.a(cacheFlag)) {
                (second as zzt).k.zza(requestId, signal.zzb)
            }
            (first as hf).g1(signal.zza, signal.zzb, signal.zzc)
        } catch (e: RemoteException) {
            zo.zzg("", e)
        }
    }

    /**
     * Failures from the signal source reach the callback as an internal error carrying the
     * throwable's message.
     */
    override fun p(error: Throwable) {
        try {
            (first as hf).c("Internal error. " + error.message)
        } catch (e: RemoteException) {
            zo.zzg("", e)
        }
    }

    // ── file store ────────────────────────────────────────────────────────

    /** Reads the stored value; an unreadable file is deleted. */
    @Suppress("UNCHECKED_CAST")
    fun readFromFile(): Any? {
        // A null or missing file gives null without touching the serializer.
        val file = first as File? ?: return null
        if (!file.exists()) {
            return null
        }
        var stream: FileInputStream? = null
        var result: Any? = null
        var failed = false
        try {
            stream = FileInputStream(file)
            // Any exception, including failed deserialization, marks the read as failed and leaves
            // result null.
            result = (second as FileSerializer<Any?>).read(stream)
        } catch (e: Exception) {
            failed = true
        } finally {
            StreamUtils.closeQuietly(stream)
        }
        // The file is deleted only after the stream is closed in finally.
        if (failed) {
            file.delete()
        }
        return result
    }

    /** Writes the value; on failure the partly written file is deleted. */
    @Suppress("UNCHECKED_CAST")
    fun writeToFile(value: Any?) {
        var stream: FileOutputStream? = null
        var failed = false
        try {
            // A failure to create parent directories is raised as IOException, so it follows the
            // same cleanup path as a failed write.
            if (!FileUtils.createParentDirs(first as File)) {
                throw IOException("Cannot create parent directory!")
            }
            stream = FileOutputStream(first as File)
            (second as FileSerializer<Any?>).write(stream, value)
        } catch (e: Exception) {
            failed = true
        } finally {
            StreamUtils.closeQuietly(stream)
        }
        // The stream is closed before deletion, so no partly written file is left behind.
        if (failed) {
            (first as File).delete()
        }
    }

    /**
     * Returns false when no file is set or deletion fails.
     */
    fun deleteFile(): Boolean {
        val file = first as File? ?: return false
        return file.delete()
    }

    // ── SQL query ─────────────────────────────────────────────────────────

    override fun bindTo(program: SqlProgram) {
        // Null args means the statement has no parameters.
        val args = second as Array<*>? ?: return
        var index = 0
        while (index < args.size) {
            val arg = args[index]
            // The index is raised before binding because statement parameters start at 1, so
            // args[0] binds to 1.
            index++
            when (arg) {
                // Float widens to double, Int, Short and Byte widen to long, and Boolean becomes 1
                // or 0. Any other type throws IllegalArgumentException.
                null -> (program as BindableStatement).bindNull(index)
                is ByteArray -> (program as BindableStatement).bindBlob(index, arg)
                is Float -> (program as BindableStatement).bindDouble(index, arg.toDouble())
                is Double -> (program as BindableStatement).bindDouble(index, arg)
                is Long -> (program as BindableStatement).bindLong(index, arg)
                is Int -> (program as BindableStatement).bindLong(index, arg.toLong())
                is Short -> (program as BindableStatement).bindLong(index, arg.toLong())
                is Byte -> (program as BindableStatement).bindLong(index, arg.toLong())
                is String -> (program as BindableStatement).bindString(index, arg)
                is Boolean -> (program as BindableStatement).bindLong(index, if (arg) 1L else 0L)
                else -> throw IllegalArgumentException(
                    "Cannot bind " + arg + " at index " + index
                        + " Supported types: null, byte[], float, double, long, int, short, byte, string"
                )
            }
        }
    }

    /**
     * Works only after the SQL constructor.
     */
    override fun getSql(): String {
        return first as String
    }

    // ── misc ──────────────────────────────────────────────────────────────

    @Suppress("UNCHECKED_CAST")
    fun addIfNotEmpty(value: String?) {
        // Skips null and empty strings. Needs the type-5 constructor, which supplies the list.
        if (!TextUtils.isEmpty(value)) {
            (first as ArrayList<String?>).add(value)
        }
    }

    /**
     * Replaces whatever second held, whichever constructor set it.
     */
    fun setJson(json: JSONObject) {
        second = json
    }
}
