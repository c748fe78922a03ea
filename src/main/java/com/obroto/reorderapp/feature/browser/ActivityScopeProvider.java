package com.obroto.reorderapp.feature.browser;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Supplies the view model owner for the given activity
public final class ActivityScopeProvider extends Lambda<q6.a_2> implements Function0<q6.a_2> {
    final AppCompatActivity activity;

    public ActivityScopeProvider(AppCompatActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final q6.a_2 invoke() {
        return q6.a_2.b.a(this.activity);
    }
}
