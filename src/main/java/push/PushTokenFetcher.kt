package push

import android.content.Context
import com.google.firebase.iid.FirebaseInstanceId
import util.SessionFactory

/**
 * Keeps the push token under the session's fcm id key, so a logout clears it with the session.
 */
class PushTokenFetcher(context: Context) {
    private val preferences = context.getSharedPreferences(SessionFactory.PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * This is null until a fetch has succeeded and stored a token.
     */
    fun getToken(): String? = preferences.getString(FCM_ID_KEY, null)

    fun fetchToken() {
        // This is asynchronous, and a failed fetch leaves the stored token as it was.
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener {
            preferences.edit().putString(FCM_ID_KEY, it.token).apply()
        }
    }

    private companion object {
        const val FCM_ID_KEY = "fcm_id_key"
    }
}
