/*
 * Zero-argument Kotlin function object that Koin calls to get the ViewModelOwner under which
 * BrowserActivity's view model is stored, which ties its lifetime to the activity's view model
 * store.
 */
package com.obroto.reorderapp.feature.browser;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.koin.androidx.viewmodel.ViewModelOwner;

// Supplies the view model owner for the given activity
public final class ActivityScopeProvider extends Lambda<ViewModelOwner> implements Function0<ViewModelOwner> {
    final AppCompatActivity activity;

    public ActivityScopeProvider(AppCompatActivity activity) {
        // Arity 0 matches Function0.
        super(0);
        this.activity = activity;
    }

    @Override
    public final ViewModelOwner invoke() {
        return ViewModelOwner.Companion.from(this.activity, null);
    }
}
