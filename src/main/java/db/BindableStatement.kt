/*
 * Lets a SqlQuery bind into Android's SQLiteProgram. Each method forwards its index and value
 * unchanged, so positions start at 1 as in SQLite. The non-null value types mean a null argument
 * has to go through bindNull.
 */
package db

import android.database.sqlite.SQLiteProgram

import app.device.SqlProgram

/** Binds values at 1-based positions of a compiled SQLite statement or query. */
class BindableStatement(private val program: SQLiteProgram) : SqlProgram {

    fun bindNull(index: Int) = program.bindNull(index)

    fun bindBlob(index: Int, value: ByteArray) = program.bindBlob(index, value)

    fun bindDouble(index: Int, value: Double) = program.bindDouble(index, value)

    fun bindLong(index: Int, value: Long) = program.bindLong(index, value)

    fun bindString(index: Int, value: String) = program.bindString(index, value)
}
