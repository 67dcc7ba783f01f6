// Stand-in for the ad SDK's query-info signal, which no registry here serves.
package com.google.android.gms.ads.nonagon.signalgeneration

/** A generated signal: zzb is the request JSON. */
class zzaf(
    @JvmField val zza: String?,
    @JvmField val zzb: String,
    @JvmField val zzc: String?
)
