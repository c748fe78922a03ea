/*
 * Zero-argument Kotlin function used as the initializer of BrowserActivity's lazy view model. Each
 * invoke asks Koin's activity extension for a BrowserViewModel, forwarding the stored activity,
 * qualifier, owner function and parameters function. The requested class is fixed to
 * BrowserViewModel whatever activity is passed, and BrowserActivity supplies null for the
 * qualifier and the parameters.
 */
package com.obroto.reorderapp.feature.browser;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.androidx.viewmodel.ext.android.ActivityExtKt;
import org.koin.core.qualifier.Qualifier;

// Resolves the BrowserViewModel for the activity when first requested
public final class ViewModelStoreProvider extends Lambda implements Function0 {
    final AppCompatActivity activity;
    final Function0 parameters;
    final Function0 owner;
    final Qualifier qualifier;

    public ViewModelStoreProvider(AppCompatActivity activity, Qualifier qualifier, Function0 owner, Function0 parameters) {
        super(0);
        this.activity = activity;
        this.qualifier = qualifier;
        this.owner = owner;
        this.parameters = parameters;
    }

    @Override
    public final ViewModel invoke() {
        return ActivityExtKt.getViewModel(this.activity, this.qualifier, null, this.owner, Reflection.getOrCreateKotlinClass(BrowserViewModel.class), this.parameters);
    }
}
