/*
 * Follows the push token in the session preferences: app start stores the fetched token under
 * fcm_id_key, a restart with a token already there leaves it, and clearing the session removes it.
 */
package com.obroto.reorderapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import app.session.SessionPreferences;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.koin.core.context.GlobalContext;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.RuntimeEnvironment;

public class PushTokenTest extends AppHost {
    @Test
    public void startFetchesMissingTokenKeepsStoredOneLogoutClearsIt() {
        AndroidApp app = (AndroidApp) RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("com.obroto.reorder.user", 0);
        // Idling the main looper runs the token fetch's success listener, which writes the key.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(),
                prefs.getString("fcm_id_key", null));

        prefs.edit().putString("fcm_id_key", "stored").commit();
        // Stopping Koin first lets onCreate start it again; the lookup below depends on that
        // restart.
        GlobalContextExtKt.stopKoin();
        app.onCreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("stored", prefs.getString("fcm_id_key", null));

        // SessionPreferences clears the same preferences file that holds the push token, so the
        // token goes too.
        GlobalContext.INSTANCE.get().getScopeRegistry().getRootScope().get(SessionPreferences.class).clear();
        assertNull(prefs.getString("fcm_id_key", null));
    }
}
