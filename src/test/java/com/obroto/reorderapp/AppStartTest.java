/*
 * Launches MainActivity with no link and checks that the WebView points at the shop's home page,
 * with the app's platform and version cookies set for that host.
 */
package com.obroto.reorderapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;
import android.webkit.WebView;

import com.obroto.reorderapp.feature.main.MainActivity;

import org.junit.Test;

public class AppStartTest extends AppHost {
    @Test
    public void signedOutLaunchLoadsHomePageWithAppCookies() throws Exception {
        MainActivity activity = launchMain(null).get();
        WebView webView = activity.findViewById(R.id.webView);
        // Loads are reported through the main looper, so the test idles it until the WebView has a
        // URL before checking.
        idleUntil(() -> webView.getUrl() != null);

        assertEquals("https://order.app.example", webView.getUrl());
        String cookies = CookieManager.getInstance().getCookie("https://order.app.example");
        assertTrue(cookies, cookies.contains("isNative=true"));
        assertTrue(cookies, cookies.contains("platform=android"));
        assertTrue(cookies, cookies.contains("appVersion=v1.6"));
    }
}
