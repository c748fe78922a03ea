// Stand-in for Firebase's FirebaseInstanceId: a real one needs Google Play services and Google's servers.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    // Made once per process, as a device keeps its instance id.
    private final InstanceIdResult result = new InstanceIdResult(UUID.randomUUID().toString());

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        // Already completed here, unlike Firebase's asynchronous task.
        return Tasks.forResult(result);
    }
}
