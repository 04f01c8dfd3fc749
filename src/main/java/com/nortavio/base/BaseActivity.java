/*
 * Registers each screen with ActivityManager in onCreate and removes it after onDestroy, and gives
 * every screen one progress dialog that is created in onCreate. showProgressDialog rebuilds the
 * dialog only if it is still null, while updateMessage and dismiss do nothing until it exists. The
 * dialog cannot be cancelled, and its key listener does not consume keys.
 */
package com.nortavio.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.nortavio.ActivityManager;

public class BaseActivity extends AppCompatActivity {
    ProgressDialog progressDialog;

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("请稍后...");

        progressDialog.setOnKeyListener(keyListener);
    }

    public void updateMessage(String msg) {
        if (progressDialog != null) {
            progressDialog.setMessage(msg);
        }
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            initProgressDialog();
        }
        progressDialog.show();
    }

    public void dismiss() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {
            // Returning false leaves each key to the dialog's normal handling, so with
            // setCancelable(false) the back key does not close it.
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration runs right after the framework's onCreate, so the manager knows about the
        // screen before any subclass code runs.
        ActivityManager.getInstance().addActivity(this);

        initProgressDialog();
    }


    @Override
    protected void onDestroy() {
        // A dialog still showing would leak its window with this screen.
        dismiss();
        super.onDestroy();
        // Unregistering comes after the framework's onDestroy, so the screen stays in the manager
        // until teardown is done.
        ActivityManager.getInstance().removeActivity(this);
    }

}
