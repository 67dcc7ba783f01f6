// Stand-in for the ad SDK's internal class of the same name, which no registry here serves.
package com.google.android.gms.ads.internal

object zzs {

    /** Does nothing in the stand-in. */
    fun zzc() {
    }
}
