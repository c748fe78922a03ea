/*
 * Supplies a BiometricHelper on demand: when invoked, it looks up the Koin instance attached to
 * the given ComponentCallbacks and resolves a BiometricHelper from the root scope with the stored
 * qualifier and parameters. MainActivity wraps it in a lazy, so the lookup happens at first use.
 */
package com.obroto.reorderapp.feature.main;

import android.content.ComponentCallbacks;

import biometric.BiometricHelper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.qualifier.Qualifier;

public final class BiometricManagerInit extends Lambda implements Function0 {
   final ComponentCallbacks callbacks;
   final Qualifier qualifier;
   final Function0 parameters;

   public BiometricManagerInit(ComponentCallbacks callbacks, Qualifier qualifier, Function0 parameters) {
      super(0);
      this.callbacks = callbacks;
      this.qualifier = qualifier;
      this.parameters = parameters;
   }

   @Override
   public final Object invoke() {
      return ComponentCallbackExtKt.getKoin(this.callbacks).getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(BiometricHelper.class), this.qualifier, this.parameters);
   }
}
