// Stand-in for the ad SDK's internal utility of the same name, which no registry here serves.
package com.google.android.gms.ads.internal.util

import android.content.Context
import android.util.Log

object zzr {

    /** Logs the ping instead of sending it; nothing goes over the network. */
    fun zzM(context: Context, first: String, second: String) {
        Log.i("zzr", "ping from " + context.packageName + ": " + first + " " + second)
    }
}
