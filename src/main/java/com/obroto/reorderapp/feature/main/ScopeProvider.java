package com.obroto.reorderapp.feature.main;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ScopeProvider extends Lambda<q6.a_2> implements Function0<q6.a_2> {
   final AppCompatActivity activity;

   public ScopeProvider(AppCompatActivity activity) {
      super(0);
      this.activity = activity;
   }

   @Override
   public final q6.a_2 invoke() {
      return q6.a_2.b.a(this.activity);
   }
}
