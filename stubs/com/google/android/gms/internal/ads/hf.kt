// Stand-in for the ad SDK's query-info callback interface, which no registry here serves.
package com.google.android.gms.internal.ads

import android.os.RemoteException

interface hf {

    /** Reports an error. */
    @Throws(RemoteException::class)
    fun c(error: String)

    /** Reports success with the signal's three values. */
    @Throws(RemoteException::class)
    fun g1(first: String?, requestJson: String?, third: String?)
}
