/*
 * Web view screen that opens a URL passed in the intent extras, shows the current URL as the
 * action bar title and uses a close icon as the up button. A BrowserWebViewClient is given the
 * BrowserViewModel, whose events this activity observes to show or hide the progress overlay and
 * to retitle the bar. The view model is resolved through Koin on first use, via
 * ViewModelStoreProvider with ActivityScopeProvider as owner. Back presses walk the web history
 * before closing the screen.
 */
package com.obroto.reorderapp.feature.browser;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;

import base.BaseActivity;

import databinding.ActivityBrowserBinding;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import extensions.FlowExtKt;
import extensions.ViewExtKt;
import extensions.WebViewExtKt;

import web.BrowserWebViewClient;

public final class BrowserActivity extends BaseActivity {

    public static final Companion Companion = new Companion();

    private ActivityBrowserBinding binding;
    /**
     * Unsynchronised lazy: the Koin lookup happens on the first getViewModel call, which onCreate
     * makes from setupWebView on the main thread. No qualifier and no parameters are passed.
     */
    private final Lazy viewModelLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ViewModelStoreProvider(this, null, new ActivityScopeProvider(this), null));
    /**
     * Stays empty unless readArguments finds the INITIAL_URL_KEY extra; loadUrl loads whatever
     * value it holds.
     */
    private String initialUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The binding must exist before setupWebView, loadUrl or onBackPressed run, since each of
        // them throws when it is null.
        binding = ActivityBrowserBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        
        setupToolbar();
        setupWebView();
        // The web view client and the event observer are in place before loadUrl starts the first
        // page load.
        observeViewModel();
        loadUrl();
    }

    @Override
    protected void readArguments(Bundle extras) {
        // A missing key yields an empty URL, and the title is set to that same empty string.
        String url = extras.getString("INITIAL_URL_KEY");
        if (url == null) {
            url = "";
        }
        initialUrl = url;

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(initialUrl);
        }
    }

    private final void setupToolbar() {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            // Pressing this icon triggers android.R.id.home, which onOptionsItemSelected handles
            // by finishing the activity.
            supportActionBar.setHomeAsUpIndicator(com.obroto.reorderapp.R.drawable.ic_close_black);
        }
    }

    private final void setupWebView() {
        ActivityBrowserBinding activityBrowserBinding = binding;
        if (activityBrowserBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("browserBinding");
        }
        
        WebView webView = activityBrowserBinding.webView;
        Intrinsics.checkNotNullExpressionValue(webView, "browserBinding.webView");
        
        WebViewExtKt.setup(webView);

        // The client receives the same view model instance that this activity observes.
        activityBrowserBinding.webView.setWebViewClient(new BrowserWebViewClient(getViewModel()));
    }

    private final BrowserViewModel getViewModel() {
        return (BrowserViewModel) viewModelLazy.getValue();
    }

    private final void loadUrl() {
        ActivityBrowserBinding activityBrowserBinding = binding;
        if (activityBrowserBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("browserBinding");
        }
        
        activityBrowserBinding.webView.loadUrl(initialUrl);
    }

    private final void observeViewModel() {
        // Each UiEvent maps to one UI change: the progress events toggle the overlay, UpdateUrl
        // replaces the title, and any other subclass falls through with no effect.
        FlowExtKt.observe(this, getViewModel().getEvents(), new Function1<BrowserViewModel.UiEvent, Unit>() {
            @Override
            public Unit invoke(BrowserViewModel.UiEvent event) {
                Intrinsics.checkNotNullParameter(event, "it");
                if (event instanceof BrowserViewModel.UiEvent.ShowProgress) {
                    ViewExtKt.show(binding.rlProgressBar);
                    return Unit.INSTANCE;
                }
                if (event instanceof BrowserViewModel.UiEvent.HideProgress) {
                    ViewExtKt.hide(binding.rlProgressBar);
                    return Unit.INSTANCE;
                }
                if (event instanceof BrowserViewModel.UiEvent.UpdateUrl) {
                    ActionBar supportActionBar = getSupportActionBar();
                    if (supportActionBar != null) {
                        supportActionBar.setTitle(((BrowserViewModel.UiEvent.UpdateUrl) event).getUrl());
                    }
                }
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        ActivityBrowserBinding activityBrowserBinding = binding;
        if (activityBrowserBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("browserBinding");
        }
        
        // Back steps through the web view history; the activity closes only when there is no
        // earlier page.
        if (activityBrowserBinding.webView.canGoBack()) {
            activityBrowserBinding.webView.goBack();
        } else {
            finish();
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
