/*
 * Holds the given Context and nothing else; it builds no dialog and has no methods to show one.
 */
package com.nortavio.widget.dialog;

import android.content.Context;

/**
 * The loading dialog of a screen. Screens create it in a field initializer, before any window or
 * theme can be had, so it only keeps its context; TemplateActivity shows its progress with
 * BaseActivity's dialog instead.
 */
public class LoadingDialog {
    private Context context;

    public LoadingDialog(Context context) {
        this.context = context;
    }
}
