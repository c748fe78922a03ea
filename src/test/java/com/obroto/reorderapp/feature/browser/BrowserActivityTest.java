/*
 * Opens BrowserActivity with an INITIAL_URL_KEY extra and checks the results: it loads that URL
 * and uses it as the title, and the spinner shows between the client's page-start and page-finish
 * callbacks. The home button finishes the activity even when no URL is given, and back walks the
 * WebView history before finishing.
 */
package com.obroto.reorderapp.feature.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obroto.reorderapp.AppHost;
import com.obroto.reorderapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

public class BrowserActivityTest extends AppHost {
    static final String A = "https://a.example/", B = "https://b.example/";

    /**
     * The extra is set only for a non-null url, so open(null) tests a launch without it. setup()
     * takes the activity through create, start and resume.
     */
    static BrowserActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class);
        if (url != null) intent.putExtra("INITIAL_URL_KEY", url);
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    }

    @Test
    public void loadsUrlSpinnerWhileLoadingTitleFollowsPage() {
        BrowserActivity activity = open(A);
        WebView webView = activity.findViewById(R.id.webView);
        View spinner = activity.findViewById(R.id.rlProgressBar);
        assertEquals(A, webView.getUrl());
        assertEquals(A, activity.getSupportActionBar().getTitle());

        WebViewClient engine = shadowOf(webView).getWebViewClient();
        // The callbacks are called directly with B, so the title must come from the URL passed to
        // onPageFinished.
        engine.onPageStarted(webView, B, null);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        engine.onPageFinished(webView, B);
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals(B, activity.getSupportActionBar().getTitle());
    }

    @Test
    public void closeFinishesBackWalksHistoryThenFinishes() {
        BrowserActivity bare = open(null);
        // Without the extra, the WebView reports an empty URL, not null.
        assertEquals("", ((WebView) bare.findViewById(R.id.webView)).getUrl());
        assertTrue(bare.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(bare.isFinishing());

        BrowserActivity activity = open(A);
        WebView webView = activity.findViewById(R.id.webView);
        shadowOf(webView).pushEntryToHistory(A);
        shadowOf(webView).pushEntryToHistory(B);
        // With two entries, the first back reaches A and keeps the activity open. The second back
        // has no history left and finishes it.
        activity.onBackPressed();
        assertEquals(A, webView.getOriginalUrl());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
