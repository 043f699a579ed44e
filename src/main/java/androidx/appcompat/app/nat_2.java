package androidx.appcompat.app;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import app.di2.HiltActivityBase;

/**
 * Context-available listener of HiltActivityBase: the activity is injected once its context is
 * ready. Kind 1 is the MainActivity variant, kind 2 the ChangePasswordActivity one.
 */
public final class nat_2 implements OnContextAvailableListener {
    public final HiltActivityBase activity;
    public final int kind;

    public nat_2(HiltActivityBase activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onContextAvailable(Context context) {
        this.activity.injectOnce();
    }
}
