/*
 * Fluent wrapper around the support AlertDialog.Builder. Each setter forwards to it and returns
 * this so calls can be chained. create builds the dialog and keeps it, and dismiss later closes
 * that stored dialog.
 */
package com.nortavio.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * AlertDialog builder that remembers the dialog it created, so the same object can close it
 * again with dismiss().
 */
public class AlertDialogBuilder {
    /**
     * Setter calls only affect dialogs created after them.
     */
    private AlertDialog.Builder builder;
    /**
     * Holds the latest dialog from create; after a second create, dismiss can no longer reach the
     * earlier dialog.
     */
    private AlertDialog dialog;

    public AlertDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public AlertDialogBuilder setTitle(int titleId) {
        builder.setTitle(titleId);
        return this;
    }

    public AlertDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public AlertDialogBuilder setView(View view) {
        builder.setView(view);
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public AlertDialogBuilder setIcon(int iconId) {
        builder.setIcon(iconId);
        return this;
    }

    public AlertDialogBuilder setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    /**
     * Button texts are resource ids, and the listener receives the dialog and which button was
     * pressed.
     */
    public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(textId, listener);
        return this;
    }

    public AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(textId, listener);
        return this;
    }

    public AlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        builder.setOnCancelListener(listener);
        return this;
    }

    public AlertDialog create() {
        // create does not show the dialog; the caller shows the one returned.
        dialog = builder.create();
        return dialog;
    }

    /**
     * Closes the dialog last returned by create(); does nothing before create().
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
