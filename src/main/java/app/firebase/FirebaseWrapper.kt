/*
 * Awaits the Firebase instance-ID task and returns its token as the device ID.
 */
package app.firebase

import com.google.firebase.iid.FirebaseInstanceId
import kotlinx.coroutines.tasks.await

class FirebaseWrapper(private val firebaseInstanceId: FirebaseInstanceId) {
    suspend fun getDeviceId(): String = firebaseInstanceId
        .instanceId
        .await()
        .token
}
