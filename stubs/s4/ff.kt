// Stand-in for the ad SDK's flag list, which no registry here serves.
package s4

object ff {

    /** Query-info generation. */
    @JvmField
    val z4 = af(true)

    /** Caching of the request JSON under its request ID. */
    @JvmField
    val w4 = af(true)
}
