// Stand-in for the ad SDK's signal generator, which no registry here serves.
package com.google.android.gms.ads.nonagon.signalgeneration

import java.util.concurrent.ConcurrentHashMap

class zzt {

    /** Request JSON kept under its request ID. */
    @JvmField
    val k = RequestCache()

    class RequestCache : ConcurrentHashMap<String, String>() {

        fun zza(requestId: String, json: String) {
            put(requestId, json)
        }
    }
}
