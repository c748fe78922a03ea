/*
 * Stores and reads session values (access and refresh tokens, an FCM id, the app language and a
 * biometric auth status) in the SharedPreferences passed to the constructor. Each value has a
 * static Pair holding its preference key and its default, so the getter and setter for a value use
 * the same key. Every write opens an editor and finishes with apply(), which persists
 * asynchronously. The string getters return "" instead of null.
 */
package app.session;

import android.content.SharedPreferences;

import biometric.BiometricStatus;

import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;

public class SessionPreferences {
  public static final Companion Companion = new Companion(null);

  /**
   * The biometric status is stored as an int, not as the enum, and defaults to UNKNOWN's value;
   * getBiometricAuthStatus and setBiometricAuthStatus convert through
   * BiometricStatus.Companion.fromValue and toValue.
   */
  private static final Pair<String, Integer> biometricKey =
      new Pair<>(
          "is_biometric_auth_enabled", BiometricStatus.UNKNOWN.getValue());
  private static final Pair<String, String> accessTokenKey =
      new Pair<>("accesstoken_key", "");
  private static final Pair<String, String> fcmIdKey = new Pair<>("fcm_id_key", "");
  private static final Pair<String, String> refreshTokenKey =
      new Pair<>("refreshtoken_key", "");
  private static final Pair<String, String> appLangKey = new Pair<>("app_lang_key", "");

  private final SharedPreferences preferences;

  public SessionPreferences(SharedPreferences preferences) {
    this.preferences = preferences;
  }

  /**
   * All five session keys are removed in one editor with a single apply(); any other keys in the
   * same preferences are kept.
   */
  public final void clear() {
    SharedPreferences.Editor editor = preferences.edit();
    editor.remove(refreshTokenKey.getFirst());
    editor.remove(accessTokenKey.getFirst());
    editor.remove(fcmIdKey.getFirst());
    editor.remove(biometricKey.getFirst());
    editor.remove(appLangKey.getFirst());
    editor.apply();
  }

  public final String getAccessToken() {
    String value = preferences.getString(accessTokenKey.getFirst(), accessTokenKey.getSecond());
    // Guards against a null from getString, so callers always get a non-null string.
    if (value == null) {
      value = "";
    }

    return value;
  }

  public final String getAppLang() {
    String value = preferences.getString(appLangKey.getFirst(), appLangKey.getSecond());
    if (value == null) {
      value = "";
    }

    return value;
  }

  public final String getRefreshToken() {
    String value = preferences.getString(refreshTokenKey.getFirst(), refreshTokenKey.getSecond());
    if (value == null) {
      value = "";
    }

    return value;
  }

  public final BiometricStatus getBiometricAuthStatus() {
    return BiometricStatus.Companion.fromValue(preferences.getInt(biometricKey.getFirst(), biometricKey.getSecond()));
  }

  /**
   * A missing key reads as the "" default, so this returns true only after a non-empty token has
   * been stored.
   */
  public final boolean hasAccessToken() {
    return getAccessToken().length() > 0;
  }

  public final void setAccessToken(String value) {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString(accessTokenKey.getFirst(), value);
    editor.apply();
  }

  public final void setAppLang(String value) {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString(appLangKey.getFirst(), value);
    editor.apply();
  }

  public final void setBiometricAuthStatus(BiometricStatus value) {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putInt(biometricKey.getFirst(), BiometricStatus.Companion.toValue(value));
    editor.apply();
  }

  public final void setRefreshToken(String value) {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString(refreshTokenKey.getFirst(), value);
    editor.apply();
  }

  public static final class Companion {
    private Companion() {
    }

    // Synthetic constructor used by the Kotlin compiler.
    public Companion(DefaultConstructorMarker constructorMarker) {
      this();
    }
  }
}
