package com.obroto.reorderapp;

import android.app.Application;

import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import app.di.AppModulesKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import push.PushTokenFetcher;

import util.SessionFactory;

public final class AndroidApp extends Application {
    /**
     * The argument is ignored; a fetch is started only when no token is stored yet.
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
        y6.b_2.b(null, new Function1<w6.b_2, Unit>() {
            @Override
            public Unit invoke(w6.b_2 $this$startKoin) {
                Intrinsics.checkNotNullParameter($this$startKoin, "$this$startKoin");
                // Passes c7.b_2.ERROR, so only messages at ERROR level or higher from this logger
                // reach output.
                o6.a_2.b($this$startKoin, c7.b_2.ERROR);
                o6.a_2.a($this$startKoin, AndroidApp.this);
                $this$startKoin.g(AppModulesKt.coreModule(), AppModulesKt.dataModule("https://shop.example", true), AppModulesKt.viewModelModule());
                return Unit.INSTANCE;
            }
        }, 1, null);
        // Runs after Koin starts, so the session setup can rely on the modules registered above.
        p4.b_2.f.c(this, SessionFactory.create(this));
        AppCenter.start(this, "<APP_CENTER_APP_SECRET>", Analytics.class, Crashes.class);
        // Called last, after analytics and crash reporting are started.
        fetchPushTokenIfMissing(null);
    }
}
