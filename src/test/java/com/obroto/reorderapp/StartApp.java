package com.obroto.reorderapp;

import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.obroto.reorderapp.feature.main.MainActivity;

import org.junit.Test;

/**
 * Starts the app in its host (README: mvn -B -q test -Dtest=StartApp, optionally -Dlink=URL) and
 * prints what the screen shows. Its name keeps it out of the plain test run.
 */
public class StartApp extends AppHost {
    @Test
    public void start() throws Exception {
        // Without -Dlink the property is null and the app opens on its usual start page.
        MainActivity activity = launchMain(System.getProperty("link")).get();
        WebView webView = activity.findViewById(R.id.webView);
        // The page loads through the looper, so wait until the WebView has a URL before printing.
        idleUntil(() -> webView.getUrl() != null);

        System.out.println("WebView URL: " + webView.getUrl());
        System.out.println("Cookies: " + CookieManager.getInstance().getCookie(webView.getUrl()));
        System.out.println("Spinner shows: " + (activity.findViewById(R.id.rlProgressBar).getVisibility() == View.VISIBLE));
    }
}
