/*
 * Reports whether the device is offline, using the active network from ConnectivityManager through
 * a Context.
 */
package network.connectivity

import android.content.Context
import android.net.ConnectivityManager

interface ConnectivityChecker {
    fun isOffline(): Boolean

    class ContextConnectivityChecker(private val context: Context) : ConnectivityChecker {
        override fun isOffline(): Boolean = !isConnected()

        private fun isConnected(): Boolean {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            // No active network counts as offline, as does one that is present but not connected.
            return activeNetworkInfo?.isConnected ?: false
        }
    }
}
