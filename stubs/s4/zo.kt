// Stand-in for the ad SDK's logger, which no registry here serves.
package s4

import android.util.Log

object zo {

    private const val TAG = "Ads"

    fun zzf(message: String) {
        Log.w(TAG, message)
    }

    fun zzi(message: String) {
        Log.i(TAG, message)
    }

    fun zzg(message: String, error: Throwable) {
        Log.e(TAG, message, error)
    }
}
