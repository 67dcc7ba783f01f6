/*
 * Checks the SQL form of DeviceInfoCollector, built from SQL text and an argument array. It
 * compiles getSql against an in-memory SQLite database and binds the arguments through
 * BindableStatement. The table has one column per argument type, so a single insert covers every
 * bind path and the reads check what each type became.
 */
package app.device

import android.database.sqlite.SQLiteDatabase
import db.BindableStatement
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SqlQueryTest {

    /**
     * create(null) opens a database that lives only in memory, and JUnit builds a new test
     * instance for each test, so each test gets an empty table.
     */
    private val database = SQLiteDatabase.create(null).apply {
        execSQL("CREATE TABLE t (n INTEGER, s TEXT, x TEXT, b BLOB, f INTEGER, d REAL)")
    }

    @After
    fun closeDatabase() = database.close()

    @Test
    fun bindsEachArgumentAtItsPosition() {
        // The arguments are expected to map like this: the Int 7 reads back as a Long, null reads
        // back as NULL, true is stored as 1, and the Float 2.5f reads back as a double.
        val query = DeviceInfoCollector(
            "INSERT INTO t VALUES (?, ?, ?, ?, ?, ?)",
            arrayOf(7, "seven", null, byteArrayOf(1, 2), true, 2.5f)
        )
        val statement = database.compileStatement(query.getSql())
        query.bindTo(BindableStatement(statement))
        statement.executeInsert()

        database.rawQuery("SELECT n, s, x, b, f, d FROM t", null).use { cursor ->
            assertTrue(cursor.moveToFirst())
            assertEquals(7L, cursor.getLong(0))
            assertEquals("seven", cursor.getString(1))
            assertTrue(cursor.isNull(2))
            assertArrayEquals(byteArrayOf(1, 2), cursor.getBlob(3))
            assertEquals(1L, cursor.getLong(4))
            // 2.5 is exact in both float and double, so a zero tolerance holds.
            assertEquals(2.5, cursor.getDouble(5), 0.0)
        }
    }

    @Test
    fun unsupportedArgumentIsRejected() {
        // A plain Any matches no bind type, so bindTo is expected to throw
        // IllegalArgumentException.
        val query = DeviceInfoCollector("SELECT ?", arrayOf(Any()))
        val statement = database.compileStatement(query.getSql())
        assertThrows(IllegalArgumentException::class.java) { query.bindTo(BindableStatement(statement)) }
    }
}
