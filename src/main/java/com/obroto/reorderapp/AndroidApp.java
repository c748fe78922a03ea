/*
 * Sets up process-wide services when the application is created. Koin is started with the core,
 * data and view model modules. The locale library is then initialised with a session built from
 * this context, and App Center starts analytics and crash reporting. A push token is requested
 * last, and only if none is present. The Koin block runs inside startKoin, so all modules are
 * registered before any later line in onCreate runs.
 */
package com.obroto.reorderapp;

import android.app.Application;

import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import com.yariksoffice.lingver.Lingver;

import app.di.AppModulesKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.koin.android.ext.koin.KoinExtKt;
import org.koin.core.KoinApplication;
import org.koin.core.context.GlobalContext;
import org.koin.core.context.GlobalContextExtKt;
import org.koin.core.logger.Level;

import push.PushTokenFetcher;

import util.SessionFactory;

public final class AndroidApp extends Application {
    /**
     * Asks the fetcher for a token only when it currently reports none, so a start with a token
     * already available makes no fetch request.
     */
    private final void fetchPushTokenIfMissing(String token) {
        PushTokenFetcher fetcher = new PushTokenFetcher(this);
        if (fetcher.getToken() == null) {
            fetcher.fetchToken();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialize Koin dependency injection
        GlobalContextExtKt.startKoin(GlobalContext.INSTANCE, new Function1<KoinApplication, Unit>() {
            @Override
            public Unit invoke(KoinApplication koinApplication) {
                Intrinsics.checkNotNullParameter(koinApplication, "koinApplication");
                // Passes Level.ERROR, so only messages at ERROR level or higher from this logger
                // reach output.
                KoinExtKt.androidLogger(koinApplication, Level.ERROR);
                // Registers this application as the Android context that module definitions
                // resolve against.
                KoinExtKt.androidContext(koinApplication, AndroidApp.this);
                // The "api.url" system property points the API at another server, such as a local one.
                koinApplication.modules(AppModulesKt.coreModule(), AppModulesKt.dataModule(System.getProperty("api.url", "https://shop.example"), true), AppModulesKt.viewModelModule());
                return Unit.INSTANCE;
            }
        });
        Lingver.init(this, SessionFactory.create(this));
        AppCenter.start(this, "<APP_CENTER_APP_SECRET>", Analytics.class, Crashes.class);
        // Runs last, once Koin and the other services have been started.
        fetchPushTokenIfMissing(null);
    }
}
