/*
 * Hosts the ordering web app in a WebView and bridges it to native biometrics and locale handling.
 * Koin supplies MainViewModel and BiometricHelper lazily. onCreate attaches the helper, sets up
 * the WebView with a script bridge, and subscribes to the view model's state flow. Each state
 * loads a page, starts or offers biometric authentication, toggles the progress overlay, or
 * updates a flag (jwtSet, bioAuthEnabledOnSetting, selectedLanguage). Those flags and
 * permissionEnabled are written as cookies just before each page load, so the page reads native
 * state from its cookies and calls back through JsBridge.
 */
package com.obroto.reorderapp.feature.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;

import base.BaseActivity;

import biometric.BiometricHelper;

import com.yariksoffice.lingver.Lingver;

import databinding.ActivityMainBinding;

import extensions.FlowExtKt;
import extensions.LinkExtKt;
import extensions.LocaleExtKt;
import extensions.ViewExtKt;
import extensions.WebViewExtKt;

import java.util.HashMap;
import java.util.Locale;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONException;

import web.AppWebViewClient;

public final class MainActivity extends BaseActivity {
   private ActivityMainBinding binding;
   private final Lazy viewModelLazy;
   private final Lazy biometricHelperLazy;
   /**
    * Null until the first onResume; while null, setBioAuthCookies writes no isPermissionEnabled
    * cookie.
    */
   private Boolean permissionEnabled;
   private boolean bioAuthEnabledOnSetting;
   private String selectedLanguage;
   private final CookieManager cookieManager;
   /**
    * Set by setJwt or a SetLoggedInStatus state; it gates the bioAuthAccess cookie and the reload
    * in onConfigurationChanged.
    */
   private boolean jwtSet;

   public MainActivity() {
      ScopeProvider scopeProvider = new ScopeProvider(this);
      // NONE mode uses no locking; ScopeProvider makes this activity the view model's owner.
      this.viewModelLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ViewModelInit(this, null, scopeProvider, null));
      // SYNCHRONIZED mode means two threads reaching the helper first at once still resolve a
      // single instance.
      this.biometricHelperLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new BiometricManagerInit(this, null, null));
      this.cookieManager = CookieManager.getInstance();
   }

   // Lets StartAuthAction reach the private helper getter.
   public static final BiometricHelper biometricHelperOf(MainActivity activity) {
      return activity.getBiometricHelper();
   }

   /**
    * The Locale is built from the code alone, so "de" gives a locale with no country; the stored
    * code feeds the selectedLanguage cookie.
    */
   private final void setLanguage(String language) {
      this.selectedLanguage = language;
      Lingver.getInstance().setLocale(this, new Locale(language));
   }

   /**
    * Stores the off status, mirrors it in the flag read by setBioAuthCookies, then asks the view
    * model for the token pair again.
    */
   private final void disableBioAuth() {
      this.getViewModel().disableBiometricsAuthStatus();
      this.bioAuthEnabledOnSetting = false;
      this.getViewModel().fetchTokenPair();
   }

   /**
    * onEnabled runs last, after the status is stored and tokens requested; passing null, as
    * onActivityResult does, skips it.
    */
   private final void enableBioAuth(Function0<Unit> onEnabled) {
      this.getViewModel().enableBiometricsAuthStatus();
      this.bioAuthEnabledOnSetting = true;
      this.getViewModel().fetchTokenPair();
      if (onEnabled != null) {
         onEnabled.invoke();
      }

   }

   private final BiometricHelper getBiometricHelper() {
      return (BiometricHelper)this.biometricHelperLazy.getValue();
   }

   private final MainViewModel getViewModel() {
      return (MainViewModel)this.viewModelLazy.getValue();
   }

   /**
    * On failure only the error code reaches the view model; on success the token pair is reloaded
    * and the result object is not read.
    */
   private final void startBioAuth() {
      // The two-argument overload leaves the third argument at its default value.
      this.getBiometricHelper().authenticate(
              (errorCode, errString) -> {
                 this.getViewModel().showErrorForCode(errorCode);
                 return Unit.INSTANCE;
              },
              result -> {
                 this.getViewModel().reloadTokenPair();
                 return Unit.INSTANCE;
              });
   }

   private final void loadOnboardingWithTokens(String accessToken, String refreshToken) {
      String onboardingUrl = "https://order.app.example/#/onboarding-flow";
      HashMap<String, String> headers = new HashMap<>();
      headers.put("authorization", "Bearer " + accessToken);
      // All cookies are set on the onboarding URL before loadUrl, so the first request for that
      // page already carries the tokens.
      this.cookieManager.setCookie(onboardingUrl, "accesToken=" + accessToken);
      this.cookieManager.setCookie(onboardingUrl, "tokenRefresh=" + refreshToken);
      this.setCommonCookies(onboardingUrl);
      this.setBioAuthCookies(onboardingUrl);
      this.binding.webView.loadUrl(onboardingUrl);
   }

   /**
    * Turns on cookie storage, including third-party cookies for this WebView, before writing the
    * native marker cookies.
    */
   private final void setCommonCookies(String url) {
      this.cookieManager.acceptCookie();
      this.cookieManager.setAcceptThirdPartyCookies(this.binding.webView, true);
      this.cookieManager.setAcceptCookie(true);
      this.cookieManager.setCookie(url, "isNative=true");
      this.cookieManager.setCookie(url, "appVersion=v1.6");
      this.cookieManager.setCookie(url, "platform=android");
      String language = this.selectedLanguage;
      // No selectedLanguage cookie is written until a language has been set, and none for an empty
      // code.
      if (language != null && language.length() != 0) {
         this.cookieManager.setCookie(url, "selectedLanguage=" + this.selectedLanguage);
      }

   }

   /**
    * Accepting stores the on status and then runs onEnabled; declining stores the off status.
    */
   private final void showBioAuthPrompt(Function0<Unit> onEnabled) {
      this.getBiometricHelper().askToEnable(
              () -> {
                 this.enableBioAuth(onEnabled);
                 return Unit.INSTANCE;
              },
              () -> {
                 this.disableBioAuth();
                 return Unit.INSTANCE;
              });
   }

   /**
    * The helper is attached to this activity before the WebView and its bridge are set up.
    */
   private final void setupBiometric() {
      this.getBiometricHelper().attach(this);
      this.setupWebView();
   }

   private final void setupWebView() {
      WebViewExtKt.setup(this.binding.webView);
      this.binding.webView.setWebViewClient(new AppWebViewClient(this.getViewModel()));
      // Page scripts reach JsBridge's @JavascriptInterface methods as Android.methodName.
      this.binding.webView.addJavascriptInterface(new JsBridge(), "Android");
   }

   private final void setBioAuthCookies(String url) {
      // True only when the device can authenticate and tokens were set; a capable device with no
      // login gives bioAuthAccess=false.
      boolean bioAuthAccess = this.getBiometricHelper().canAuthenticate() && this.jwtSet;
      this.cookieManager.setCookie(url, "bioAuthAccess=" + bioAuthAccess);
      this.cookieManager.setCookie(url, "isBioAuthEnabledOnSetting=" + this.bioAuthEnabledOnSetting);
      Boolean permission = this.permissionEnabled;
      if (permission != null) {
         this.cookieManager.setCookie(url, "isPermissionEnabled=" + permission);
      }

   }

   private final void observeState() {
      FlowExtKt.observe(this, this.getViewModel().getState(), state -> {
         // Each state takes exactly one branch, and a state not listed does nothing; the pair
         // holds the access token first, the refresh token second.
         if (state instanceof MainViewModel.ViewState.SilentLoginUser) {
            MainViewModel.ViewState.SilentLoginUser onboarding = (MainViewModel.ViewState.SilentLoginUser) state;
            this.loadOnboardingWithTokens(onboarding.getTokenPair().getFirst(), onboarding.getTokenPair().getSecond());
         } else if (state instanceof MainViewModel.ViewState.LoginRequired) {
            this.loadHomeUrl();
         } else if (state instanceof MainViewModel.ViewState.ShowPage) {
            this.loadUrl(((MainViewModel.ViewState.ShowPage) state).getUrl());
         } else if (state instanceof MainViewModel.ViewState.ShowBiometricsPrompt) {
            this.startBioAuth();
         } else if (state instanceof MainViewModel.ViewState.ShowUnknownState) {
            this.checkBiometricAccess();
         } else if (state instanceof MainViewModel.ViewState.ShowMainScreen) {
            this.getBiometricHelper().openSettings();
         } else if (state instanceof MainViewModel.ViewState.ShowLoading) {
            ViewExtKt.show(this.binding.rlProgressBar);
         } else if (state instanceof MainViewModel.ViewState.Idle) {
            ViewExtKt.hide(this.binding.rlProgressBar);
         } else if (state instanceof MainViewModel.ViewState.SetBioAuthOptionEnabled) {
            this.bioAuthEnabledOnSetting = ((MainViewModel.ViewState.SetBioAuthOptionEnabled) state).getEnabled();
         } else if (state instanceof MainViewModel.ViewState.SetLoggedInStatus) {
            this.jwtSet = ((MainViewModel.ViewState.SetLoggedInStatus) state).isLoggedIn();
         } else if (state instanceof MainViewModel.ViewState.SetAppLang) {
            this.setLanguage(((MainViewModel.ViewState.SetAppLang) state).getLang());
         }
         return Unit.INSTANCE;
      });
   }

   private final void loadHomeUrl() {
      this.setCommonCookies("https://order.app.example");
      this.setBioAuthCookies("https://order.app.example");
      this.binding.webView.loadUrl("https://order.app.example");
   }

   private final void loadUrl(String url) {
      this.setCommonCookies(url);
      this.setBioAuthCookies(url);
      this.binding.webView.loadUrl(url);
   }

   /**
    * Maps the helper's three outcomes: prompt with no follow-up, prompt then open settings through
    * StartAuthAction, or store the off status without prompting.
    */
   @SuppressLint({"SwitchIntDef"})
   public final void checkBiometricAccess() {
      this.getBiometricHelper().checkAccess(
              () -> {
                 this.showBioAuthPrompt(null);
                 return Unit.INSTANCE;
              },
              () -> {
                 this.showBioAuthPrompt(new StartAuthAction(this));
                 return Unit.INSTANCE;
              },
              () -> {
                 this.getViewModel().disableBiometricsAuthStatus();
                 return Unit.INSTANCE;
              });
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      if (requestCode == BiometricHelper.SETTINGS_REQUEST_CODE) {
         // && binds tighter than ||, so OK always enables, CANCELED enables only if the helper now
         // reports permission as TRUE, and a null permission or any other result disables.
         if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED && Boolean.TRUE.equals(this.getBiometricHelper().isPermissionEnabled())) {
            this.enableBioAuth(null);
         } else {
            this.disableBioAuth();
         }
      }

      // super is called for every request code, including the one handled above.
      super.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public void onBackPressed() {
      String url = this.binding.webView.getUrl();
      // The latest-order page and the home page close the app instead of going back.
      boolean isRootPage = url != null && url.contains("/#/latest-order")
              || "https://order.app.example".equals(this.binding.webView.getUrl());

      // The home check is an exact string match, while latest-order matches anywhere in the URL;
      // with no history the activity finishes.
      if (this.binding.webView.canGoBack() && !isRootPage) {
         this.binding.webView.goBack();
      } else {
         this.finish();
      }
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      String url = this.binding.webView.getUrl();
      // Only while no tokens are set and a page of the app's site is showing: the language follows
      // the new system locale and the home page reloads with that cookie.
      if (url != null && url.contains("https://order.app.example") && !this.jwtSet) {
         String language = LocaleExtKt.getSystemLocale(this).getLanguage();
         this.setLanguage(language);
         this.loadHomeUrl();
      }

   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The binding must exist before setupBiometric and observeState, since the WebView setup and
      // every state-driven page load use binding.webView.
      this.binding = ActivityMainBinding.inflate(this.getLayoutInflater());
      this.setContentView(this.binding.getRoot());
      this.setupBiometric();
      this.observeState();
      // Registered after observeState, so the state observer is in place when a link reaches the
      // view model.
      LinkExtKt.listenForLinks(this, link -> {
         this.getViewModel().initWithUrl(link);
         return Unit.INSTANCE;
      });
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Refreshed on each resume, for example after returning from system settings, so the next
      // page load writes the current permission.
      this.permissionEnabled = this.getBiometricHelper().isPermissionEnabled();
   }

   private final class JsBridge {
      @JavascriptInterface
      public final void bioAuthHandler() {
         MainActivity.this.startBioAuth();
      }

      @JavascriptInterface
      public final void bioSettingWasChanged(boolean status) {
         // Only stores the status; unlike enableBioAuth, it leaves bioAuthEnabledOnSetting
         // unchanged and requests no tokens.
         if (status) {
            MainActivity.this.getViewModel().enableBiometricsAuthStatus();
         } else {
            MainActivity.this.getViewModel().disableBiometricsAuthStatus();
         }
      }

      @JavascriptInterface
      public final void languageWasChanged(String lang) {
         // The locale switches at once, and the view model persists the language.
         MainActivity.this.setLanguage(lang);
         MainActivity.this.getViewModel().storeAppLang(lang);
      }

      @JavascriptInterface
      public final void logout() {
         // The language returns to the system locale before the view model logs out.
         String language = LocaleExtKt.getSystemLocale(MainActivity.this).getLanguage();
         MainActivity.this.setLanguage(language);
         MainActivity.this.getViewModel().logout();
      }

      @JavascriptInterface
      public final void setJwt(String tokenPair) throws JSONException {
         // Marking the session logged in lets bioAuthAccess become true; a JSONException from
         // storeTokenPair propagates to the page's call.
         MainActivity.this.jwtSet = true;
         MainActivity.this.getViewModel().storeTokenPair(tokenPair);
      }
   }
}
