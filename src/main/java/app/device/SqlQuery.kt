/*
 * Callers compile the text from getSql first, then pass the compiled program to bindTo.
 */
package app.device

/** A SQL statement together with the arguments that it binds to a program. */
interface SqlQuery {

    fun getSql(): String

    fun bindTo(program: SqlProgram)
}
