/*
 * Sends the device-registration and logout requests through ApiClient, each carrying the caller's
 * bearer token.
 */
package app.firebase

import network.ApiClient
import org.json.JSONObject

class RemoteRepository(private val apiClient: ApiClient) {
    fun registerDevice(deviceId: String, token: String) =
        apiClient.post("/devices", token, JSONObject().put("deviceId", deviceId).toString())

    fun logout(token: String) = apiClient.post("/logout", token)
}
