package app.device

/** The compiled program that a SqlQuery binds its arguments to. */
interface SqlProgram
