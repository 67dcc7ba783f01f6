/*
 * Builds each DeviceInfoCollector form once, inside a Robolectric test method: the context,
 * context and string, generator and callback, file store, SQL query and Int holder forms. It
 * prints what each form gives. Nothing is asserted, so the output has to be read by eye.
 */
package example

import android.app.Activity
import android.database.sqlite.SQLiteDatabase
import android.telephony.TelephonyManager
import app.device.DeviceInfoCollector
import cache.CacheKeyMaker
import com.google.android.gms.ads.nonagon.signalgeneration.zzaf
import com.google.android.gms.ads.nonagon.signalgeneration.zzt
import com.google.android.gms.internal.ads.hf
import db.BindableStatement
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import stream.StreamBuffer
import stream.StreamWrapper
import java.io.File
import java.nio.file.Files

/**
 * Plays the calling app's part and runs each job of DeviceInfoCollector once, printing its result.
 * Not part of the test run: `mvn -q -B test -Dtest=DeviceInfoExample` runs it.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceInfoExample {

    @Test
    fun run() {
        // Sends Android Log output to stdout, so the ping that the zzr stub logs is printed too.
        ShadowLog.stream = System.out
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // This operator code gives the MCC "310" and the MNC "260" in the printed facts.
        shadowOf(activity.getSystemService(TelephonyManager::class.java)).setNetworkOperator("310260")

        println("Device facts: " + DeviceInfoCollector(activity).collectDeviceInfo())

        println("Ping:")
        DeviceInfoCollector(activity, "example").a("started")

        // Prints each call instead of recording it, so the outcome of the signal shows in the
        // output.
        val callback = object : hf {
            override fun c(error: String) = println("Query info error: $error")
            override fun g1(first: String?, requestJson: String?, third: String?) =
                println("Query info success: $first $requestJson $third")
        }
        val generator = zzt()
        // The ff flags default to true, so the request JSON is expected under "req-1" in the cache
        // printed next.
        DeviceInfoCollector(generator, callback).c(zzaf("signal", """{"request_id":"req-1"}""", null))
        println("Cached requests: " + generator.k)

        // Keeps the string as it is in both directions, so the stored text reads back unchanged.
        val keys = object : CacheKeyMaker<Any?> {
            override fun toKey(value: Any?) = value.toString()
            override fun fromKey(key: String): Any? = key
        }
        // The "cache" directory does not exist yet under the new temporary directory, so writing
        // has to create it.
        val file = File(Files.createTempDirectory("store").toFile(), "cache/entry")
        val store = DeviceInfoCollector(file, "entry", 1, keys)
        store.writeToFile("stored at " + file)
        // The string is built left to right, so the read happens before the delete removes the
        // file.
        println("File store read: " + store.readFromFile() + "; deleted: " + store.deleteFile())

        val database = SQLiteDatabase.create(null)
        database.execSQL("CREATE TABLE people (name TEXT, age INTEGER)")
        // "Ada" binds as text at position 1 and 36 as an integer at position 2.
        val insert = DeviceInfoCollector("INSERT INTO people VALUES (?, ?)", arrayOf("Ada", 36))
        val statement = database.compileStatement(insert.getSql())
        insert.bindTo(BindableStatement(statement))
        // executeInsert returns the new rowid, which is 1 for the first row of the new table.
        println("SQL query inserted row " + statement.executeInsert())
        database.rawQuery("SELECT name, age FROM people", null).use {
            while (it.moveToNext()) println("  " + it.getString(0) + ", " + it.getInt(1))
        }
        database.close()

        val list = DeviceInfoCollector(5)
        // The empty string and the null are dropped, so the list prints as [first, second].
        listOf("first", "", null, "second").forEach { list.addIfNotEmpty(it) }
        println("String list: " + list.first)

        val pair = DeviceInfoCollector(0)
        (pair.second as StreamWrapper).writeUTF("hello")
        // writeUTF puts a two-byte length before the five bytes of "hello", so the buffer's size
        // is 7.
        pair.setJson(JSONObject().put("bytes", (pair.first as StreamBuffer).size()))
        println("Stream pair: " + pair.second)
    }
}
