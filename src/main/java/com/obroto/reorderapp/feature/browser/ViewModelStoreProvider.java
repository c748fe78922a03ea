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
    final Function0 extrasProducer;
    final Function0 parameters;
    final Qualifier qualifier;

    /**
     * The third argument is stored as parameters, not an owner; the activity passes its scope
     * provider there.
     */
    public ViewModelStoreProvider(AppCompatActivity activity, Qualifier qualifier, Function0 owner, Function0 function0) {
        super(0);
        this.activity = activity;
        this.qualifier = qualifier;
        this.parameters = owner;
        this.extrasProducer = function0;
    }

    @Override
    public final ViewModel invoke() {
        // The same activity keeps receiving the same BrowserViewModel instance across calls.
        return ActivityExtKt.getViewModel(this.activity, this.qualifier, null, this.parameters, Reflection.getOrCreateKotlinClass(BrowserViewModel.class), this.extrasProducer);
    }
}
