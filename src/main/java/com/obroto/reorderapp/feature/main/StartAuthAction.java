/*
 * Callback that opens the biometric settings screen through the owning activity's BiometricHelper;
 * checkBiometricAccess hands it to showBioAuthPrompt, so it runs only after the user accepts
 * enabling biometrics.
 */
package com.obroto.reorderapp.feature.main;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class StartAuthAction extends Lambda<Unit> implements Function0<Unit> {
   final MainActivity activity;

   StartAuthAction(MainActivity activity) {
      super(0);
      this.activity = activity;
   }

   public final void openSettings() {
      MainActivity.biometricHelperOf(this.activity).openSettings();
   }

   @Override
   public Unit invoke() {
      this.openSettings();
      return Unit.INSTANCE;
   }
}
