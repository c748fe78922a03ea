package com.obroto.reorderapp.feature.main;

import android.content.ComponentCallbacks;

import biometric.BiometricHelper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class BiometricManagerInit extends Lambda implements Function0 {
   final ComponentCallbacks callbacks;
   final f7.a_2 qualifier;
   final Function0 parameters;

   public BiometricManagerInit(ComponentCallbacks callbacks, f7.a_2 qualifier, Function0 parameters) {
      super(0);
      this.callbacks = callbacks;
      this.qualifier = qualifier;
      this.parameters = parameters;
   }

   @Override
   public final Object invoke() {
      ComponentCallbacks callbacks = this.callbacks;
      f7.a_2 qualifier = this.qualifier;
      Function0 parameters = this.parameters;
      return n6.a_2.a(callbacks).c().i().g(Reflection.getOrCreateKotlinClass(BiometricHelper.class), qualifier, parameters);
   }
}
