/*
 * Drives MainActivity under Robolectric. It launches the activity with or without a link and calls
 * the page's JavaScript bridge, named Android, by reflection. It then watches the WebView URL, the
 * cookies for HOME, the app's preferences file and the devices that api lists per access token.
 * Biometric outcomes are faked by taking the activity's own BiometricPrompt callback from the
 * library's view model and calling it directly. Five tests begin with signedIn, so their later
 * steps rely on the a1/r1 session it stores.
 */
package com.obroto.reorderapp.feature.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.biometric.BiometricPrompt;
import androidx.biometric.BiometricViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.iid.FirebaseInstanceId;
import com.obroto.reorderapp.AppHost;
import com.obroto.reorderapp.R;
import com.obroto.reorderapp.core.event.Event;
import com.obroto.reorderapp.feature.browser.BrowserActivity;

import domain.error.AppError;
import domain.repository.UserRepository;
import domain.result.AppResult;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.junit.Test;
import org.koin.core.context.GlobalContext;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppHost {
    private static final String HOME = "https://order.app.example";

    /**
     * This is the preferences file the tests read for the tokens (accesstoken_key), the biometric
     * choice (is_biometric_auth_enabled, where -1 in these tests means not stored) and the
     * language (app_lang_key).
     */
    private static SharedPreferences session() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.obroto.reorder.user", Context.MODE_PRIVATE);
    }

    private static WebView webView(MainActivity activity) {
        return activity.findViewById(R.id.webView);
    }

    /**
     * Calls every declared method with this name on the bridge object, as the page's script would.
     * A name with no match calls nothing and does not fail here. InvocationTargetException is
     * unwrapped so the test sees the bridge's own exception.
     */
    private static void page(MainActivity activity, String method, Object... args) throws Exception {
        Object bridge = shadowOf(webView(activity)).getJavascriptInterface("Android");
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                try {
                    m.invoke(bridge, args);
                } catch (InvocationTargetException e) {
                    throw (Exception) e.getCause();
                }
            }
        }
    }

    /**
     * The URL is compared with equals, so an extra fragment or a trailing slash does not match.
     */
    private static void showsPage(MainActivity activity, String url) throws Exception {
        idleUntil(() -> url.equals(webView(activity).getUrl()));
    }

    private static String cookies() {
        return CookieManager.getInstance().getCookie(HOME);
    }

    /** Signs in through the page and waits until the API has the device; returns the activity. */
    private MainActivity signedIn() throws Exception {
        MainActivity activity = launchMain(null).get();
        showsPage(activity, HOME);
        page(activity, "setJwt", "{\"accessToken\":\"a1\",\"refreshToken\":\"r1\"}");
        // Sign-in counts as done only once api lists a device for access token a1.
        idleUntil(() -> !api.devicesOf("a1").isEmpty());
        return activity;
    }

    /**
     * Reads, through the non-public getClientCallback, the callback the activity passed to
     * BiometricPrompt. Tests can then report success or errors without a sensor.
     */
    private static BiometricPrompt.AuthenticationCallback promptCallback(MainActivity activity) throws Exception {
        BiometricViewModel model = new ViewModelProvider(activity).get(BiometricViewModel.class);
        Method callback = BiometricViewModel.class.getDeclaredMethod("getClientCallback");
        callback.setAccessible(true);
        return (BiometricPrompt.AuthenticationCallback) callback.invoke(model);
    }

    private static boolean promptStarted(MainActivity activity) {
        // androidx.biometric adds its fragment under this tag when a prompt is shown.
        return activity.getSupportFragmentManager().findFragmentByTag("androidx.biometric.BiometricFragment") != null;
    }

    @Test
    public void startRoutingFollowsLinkAndBiometricStatus() throws Exception {
        showsPage(launchMain(HOME + "/#/orders/7").get(), HOME + "/#/orders/7");

        signedIn();
        // With a session but no stored biometric choice, a launch shows an AlertDialog and starts
        // no prompt.
        MainActivity unknown = launchMain(null).get();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertFalse(promptStarted(unknown));

        // The bridge writes the choice to preferences, so calling it on this older activity still
        // governs the next launch. false stores 0, and the next launch shows HOME. true stores 1,
        // and the next launch starts the prompt.
        page(unknown, "bioSettingWasChanged", false);
        idleUntil(() -> session().getInt("is_biometric_auth_enabled", -1) == 0);
        showsPage(launchMain(null).get(), HOME);

        page(unknown, "bioSettingWasChanged", true);
        idleUntil(() -> session().getInt("is_biometric_auth_enabled", -1) == 1);
        MainActivity enabled = launchMain(null).get();
        idleUntil(() -> promptStarted(enabled));
    }

    @Test
    public void setJwtStoresEncryptedTokensAndRegistersDevice() throws Exception {
        MainActivity activity = signedIn();
        // The stub makes one instance token per process, so this token matches the device
        // registered in signedIn.
        String deviceId = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertTrue(api.devicesOf("a1").contains(deviceId));
        Map<String, ?> stored = session().getAll();
        // Neither raw token may appear as a stored value, yet accesstoken_key must hold something.
        assertFalse(stored.toString(), stored.containsValue("a1") || stored.containsValue("r1"));
        assertNotNull(stored.get("accesstoken_key"));

        // After clearing the session, malformed JSON and JSON without refreshToken must both leave
        // storage empty. At least one of them must post AppError.Unknown.
        session().edit().clear().commit();
        page(activity, "setJwt", "not json");
        page(activity, "setJwt", "{\"accessToken\":\"a2\"}");
        MainViewModel viewModel = new ViewModelProvider(activity).get(MainViewModel.class);
        idleUntil(() -> viewModel.getFailure().getValue() instanceof AppError.Unknown);
        assertTrue(session().getAll().isEmpty());
    }

    @Test
    public void biometricPromptSignsInOrFallsBack() throws Exception {
        MainActivity activity = signedIn();
        page(activity, "bioAuthHandler");
        // The success result is built through a hidden constructor with no crypto object and type
        // 2, which is AUTHENTICATION_RESULT_TYPE_BIOMETRIC.
        Constructor<BiometricPrompt.AuthenticationResult> result = BiometricPrompt.AuthenticationResult.class
                .getDeclaredConstructor(BiometricPrompt.CryptoObject.class, int.class);
        result.setAccessible(true);
        promptCallback(activity).onAuthenticationSucceeded(result.newInstance(null, 2));
        String onboarding = HOME + "/#/onboarding-flow";
        showsPage(activity, onboarding);
        // Success sends the page to onboarding-flow with the stored tokens as the accesToken and
        // tokenRefresh cookies.
        String cookies = CookieManager.getInstance().getCookie(onboarding);
        assertTrue(cookies, cookies.contains("accesToken=a1") && cookies.contains("tokenRefresh=r1"));

        // Error 13 (ERROR_NEGATIVE_BUTTON) returns to HOME.
        promptCallback(activity).onAuthenticationError(13, "cancelled");
        showsPage(activity, HOME);

        // Error 11 (ERROR_NO_BIOMETRICS) starts an activity for result with code 2323. This is the
        // code whose OK result the opt-in test feeds back.
        promptCallback(activity).onAuthenticationError(11, "none enrolled");
        idleUntil(() -> true);
        assertEquals(2323, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void biometricOptInStoresChoiceAndSetsCookies() throws Exception {
        MainActivity activity = signedIn();
        activity.checkBiometricAccess();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        showsPage(activity, HOME + "/#/onboarding-flow");
        idleUntil(() -> session().getInt("is_biometric_auth_enabled", -1) == 0);
        assertTrue(cookies(), cookies().contains("isBioAuthEnabledOnSetting=false"));

        // The page is already on onboarding-flow, so without this move the wait below could pass
        // before the OK result is handled.
        webView(activity).loadUrl(HOME + "/#/settings");
        activity.onActivityResult(2323, Activity.RESULT_OK, null);
        showsPage(activity, HOME + "/#/onboarding-flow");
        idleUntil(() -> session().getInt("is_biometric_auth_enabled", -1) == 1);
        assertTrue(cookies(), cookies().contains("bioAuthAccess=true")
                && cookies().contains("isBioAuthEnabledOnSetting=true")
                && cookies().contains("isPermissionEnabled=true"));
    }

    @Test
    public void languageChangeIsAppliedStoredAndSentToPage() throws Exception {
        MainActivity activity = launchMain(null).get();
        showsPage(activity, HOME);
        // The choice is stored under app_lang_key and applied to the application's resources.
        page(activity, "languageWasChanged", "de");
        idleUntil(() -> "de".equals(session().getString("app_lang_key", "")));
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("de", app.getResources().getConfiguration().getLocales().get(0).getLanguage());

        // A fresh launch passes the stored language to the page as the selectedLanguage cookie.
        showsPage(launchMain(null).get(), HOME);
        assertTrue(cookies(), cookies().contains("selectedLanguage=de"));

        // After this call the cookie turns to selectedLanguage=en, and the WebView must end on
        // HOME.
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        idleUntil(() -> cookies().contains("selectedLanguage=en"));
        assertEquals(HOME, webView(activity).getUrl());
    }

    @Test
    public void logoutDropsDeviceAndSessionUnlessOffline() throws Exception {
        MainActivity activity = signedIn();
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network stands for being offline. Logout then posts NoConnection and keeps
        // the stored token.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        page(activity, "logout");
        MainViewModel viewModel = new ViewModelProvider(activity).get(MainViewModel.class);
        idleUntil(() -> viewModel.getFailure().getValue() != null);
        assertSame(AppError.NoConnection.INSTANCE, viewModel.getFailure().getValue());
        assertTrue(session().contains("accesstoken_key"));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Leaving HOME first makes the return to HOME after logout something the test can observe.
        webView(activity).loadUrl(HOME + "/#/orders");
        page(activity, "logout");
        showsPage(activity, HOME);
        idleUntil(() -> api.devicesOf("a1").isEmpty() && !session().contains("accesstoken_key"));
    }

    @Test
    public void pageLoadShowsSpinnerAndOffSiteLinksOpenBrowser() throws Exception {
        MainActivity activity = launchMain(null).get();
        WebView webView = webView(activity);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        View spinner = activity.findViewById(R.id.rlProgressBar);
        // The spinner shows from onPageStarted until onPageFinished.
        client.onPageStarted(webView, HOME, null);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        client.onPageFinished(webView, HOME);
        assertEquals(View.GONE, spinner.getVisibility());

        // A link under HOME stays in this WebView (false). The carrier link is taken over (true)
        // and opened in BrowserActivity, with the link passed as INITIAL_URL_KEY.
        assertFalse(client.shouldOverrideUrlLoading(webView, request(HOME + "/#/cart")));
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://carrier.example/track")));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://carrier.example/track", browser.getStringExtra("INITIAL_URL_KEY"));
    }

    @Test
    public void backWalksHistoryAndClosesOnRootPages() throws Exception {
        MainActivity activity = launchMain(null).get();
        showsPage(activity, HOME);
        shadowOf(webView(activity)).pushEntryToHistory(HOME);
        shadowOf(webView(activity)).pushEntryToHistory(HOME + "/#/orders");
        activity.onBackPressed();
        assertEquals(HOME, webView(activity).getUrl());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        MainActivity latest = launchMain(null).get();
        showsPage(latest, HOME);
        shadowOf(webView(latest)).pushEntryToHistory(HOME);
        shadowOf(webView(latest)).pushEntryToHistory(HOME + "/#/latest-order");
        // /#/latest-order counts as a root page: back finishes at once, even though HOME is
        // earlier in the history.
        latest.onBackPressed();
        assertTrue(latest.isFinishing());
    }

    @Test
    public void onlyListedBiometricErrorCodesChangeState() {
        // The view model comes from Koin's root scope, not from an activity. Code 11 gives
        // ShowMainScreen, codes 0, 6 and 15 give no state, and every other code gives
        // LoginRequired; for example, 7 gives LoginRequired. A code that posts nothing must read
        // null, whether there is no event or the previous pass already took the content.
        MainViewModel viewModel = GlobalContext.INSTANCE.get().getScopeRegistry().getRootScope().get(MainViewModel.class);
        for (int code = 0; code <= 15; code++) {
            viewModel.showErrorForCode(code);
            Event<MainViewModel.ViewState> event = viewModel.getState().getValue();
            Object state = event == null ? null : event.getContentIfNotHandled();
            Object expected = code == 11 ? MainViewModel.ViewState.ShowMainScreen.INSTANCE
                    : code == 0 || code == 6 || code == 15 ? null : MainViewModel.ViewState.LoginRequired.INSTANCE;
            assertSame("code " + code, expected, state);
        }
    }

    @Test
    public void repositoryMapsUndecryptableTokenToUnknown() {
        UserRepository repository = GlobalContext.INSTANCE.get().getScopeRegistry().getRootScope().get(UserRepository.class);
        // The stored access token is one the key cannot decrypt. loadTokenPair must return Failure
        // with AppError.Unknown instead of throwing.
        session().edit().putString("accesstoken_key", "bm90IHJzYQ==").putString("refreshtoken_key", "x").commit();
        AppResult<?, ?> result = repository.loadTokenPair();
        assertTrue(result.toString(), result instanceof AppResult.Failure
                && ((AppResult.Failure<?>) result).getError() instanceof AppError.Unknown);
    }

    /**
     * A main-frame GET with a user gesture, no redirect and no headers.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}
