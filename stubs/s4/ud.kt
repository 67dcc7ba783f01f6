// Stand-in for the ad SDK's settings holder, which no registry here serves.
package s4

class ud {

    @JvmField
    val c = Flags()

    class Flags {

        /** The flag's current value. */
        fun <T> a(flag: af<T>): T = flag.value
    }

    companion object {
        @JvmField
        val d = ud()
    }
}
