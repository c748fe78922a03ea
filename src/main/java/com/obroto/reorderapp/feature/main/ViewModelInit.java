/*
 * Resolves the activity's MainViewModel through Koin when invoked, passing the stored qualifier,
 * owner supplier and parameters to ActivityExtKt.getViewModel along with MainViewModel's Kotlin
 * class and a null third argument. MainActivity wraps it in an unsynchronized lazy, so the view
 * model is resolved once, at first access, with no locking.
 */
package com.obroto.reorderapp.feature.main;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.androidx.viewmodel.ext.android.ActivityExtKt;
import org.koin.core.qualifier.Qualifier;

public final class ViewModelInit extends Lambda implements Function0 {
   final AppCompatActivity activity;
   final Qualifier qualifier;
   final Function0 owner;
   final Function0 parameters;

   public ViewModelInit(AppCompatActivity activity, Qualifier qualifier, Function0 owner, Function0 parameters) {
      super(0);
      this.activity = activity;
      this.qualifier = qualifier;
      this.owner = owner;
      this.parameters = parameters;
   }

   @Override
   public final ViewModel invoke() {
      return ActivityExtKt.getViewModel(this.activity, this.qualifier, null, this.owner, Reflection.getOrCreateKotlinClass(MainViewModel.class), this.parameters);
   }
}
