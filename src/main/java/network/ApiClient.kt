/*
 * Sends JSON POST requests with a bearer token, opening a fresh HttpURLConnection per call. The
 * URL is baseUrl and path joined as text, so the slash between them must come from one side, as in
 * a path of /logout. createApiClient takes debug first and passes it on in constructor order.
 */
package network

import android.util.Log
import domain.error.NoConnectionException
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import network.connectivity.ConnectivityChecker

class ApiClient(
    private val baseUrl: String,
    private val debug: Boolean,
    private val connectivityChecker: ConnectivityChecker
) {
    /**
     * Sends body to baseUrl + path with the bearer token; a code outside 2xx throws IOException.
     */
    fun post(path: String, token: String, body: String = "") {
        // The offline check comes first, so no connection is opened while the checker reports
        // offline.
        if (connectivityChecker.isOffline()) {
            throw NoConnectionException()
        }
        val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Authorization", "Bearer $token")
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toByteArray()) }
            val code = connection.responseCode
            if (debug) {
                Log.d("ApiClient", "POST $path -> $code")
            }
            // Reading responseCode sends the request; a 404 becomes an IOException naming the
            // path, and finally still disconnects.
            if (code !in 200..299) {
                throw IOException("POST $path failed with HTTP $code")
            }
        } finally {
            connection.disconnect()
        }
    }
}

fun createApiClient(debug: Boolean, baseUrl: String, connectivityChecker: ConnectivityChecker) =
    ApiClient(baseUrl, debug, connectivityChecker)
