// Stand-in for the ad SDK's ping interface, which no registry here serves.
package com.google.android.gms.internal.ads

interface dq {

    fun a(value: String)
}
