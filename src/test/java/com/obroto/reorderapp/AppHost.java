package com.obroto.reorderapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.obroto.reorderapp.feature.main.MainActivity;

import java.util.function.BooleanSupplier;

import keystore.AndroidKeyStoreProvider;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.ShopApiServer;

/**
 * The host's part, as a device plays it: the keystore provider, the shop's API on this machine
 * (the app's "api.url" setting points at it), and MainActivity launched from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    protected static ShopApiServer api;

    @BeforeClass
    public static void startHost() throws Exception {
        // Installed before any test launches app code that asks for the Android keystore.
        AndroidKeyStoreProvider.install();
        // Port 0 lets the system pick a free port.
        api = new ShopApiServer(0);
        // Set once per class, and freshApi keeps the same port, so this address stays valid.
        System.setProperty("api.url", api.url());
    }

    /** Each test gets an API with no devices registered, at the address the app was given. */
    @Before
    public void freshApi() throws Exception {
        // Closed first, so the same port is free to bind again.
        api.close();
        api = new ShopApiServer(api.port());
    }

    @AfterClass
    public static void stopHost() {
        api.close();
    }

    @After
    public void stopKoin() {
        // Koin is stopped after each test, so the next launch can start it again.
        GlobalContextExtKt.stopKoin();
    }

    /** Launches MainActivity as the launcher does, or with the given link as a VIEW intent does. */
    protected static ActivityController<MainActivity> launchMain(String link) {
        Intent intent = link == null
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Runs the main looper until the condition holds; background work reports back through it. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Background work gets ten seconds before the test fails.
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            // The looper idles before the check, so a condition met by queued main-thread work
            // returns at once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for the app");
            }
            // A short sleep lets background threads make progress before the next idle.
            Thread.sleep(10);
        }
    }
}
