/*
 * Produces, on demand, the ViewModelOwner for an activity via ViewModelOwner.Companion.from with a
 * null second argument; MainActivity passes it to ViewModelInit so its view model belongs to that
 * activity.
 */
package com.obroto.reorderapp.feature.main;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.koin.androidx.viewmodel.ViewModelOwner;

public final class ScopeProvider extends Lambda<ViewModelOwner> implements Function0<ViewModelOwner> {
   final AppCompatActivity activity;

   public ScopeProvider(AppCompatActivity activity) {
      super(0);
      this.activity = activity;
   }

   @Override
   public final ViewModelOwner invoke() {
      return ViewModelOwner.Companion.from(this.activity, null);
   }
}
