package com.nortavio.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small progress dialog: a spinner and one line of text. Activities build it in a field
 * initializer, before they are attached, when no window or theme can be had yet, so the
 * constructor only keeps the context and the Dialog itself is made on the first show().
 */
public class LoadingDialog {
    private Context context;
    private Dialog dialog;
    private TextView messageView;
    private String message = "加载中...";

    public LoadingDialog(Context context) {
        this.context = context;
    }

    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void show() {
        if (dialog == null) {
            dialog = new Dialog(context) {
                @Override
                protected void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                    requestWindowFeature(Window.FEATURE_NO_TITLE);
                    float density = getContext().getResources().getDisplayMetrics().density;
                    int padding = (int) (16 * density);
                    LinearLayout layout = new LinearLayout(getContext());
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    layout.setGravity(Gravity.CENTER_VERTICAL);
                    layout.setPadding(padding, padding, padding, padding);
                    layout.addView(new ProgressBar(getContext()));
                    messageView = new TextView(getContext());
                    messageView.setPadding(padding, 0, 0, 0);
                    messageView.setText(message);
                    layout.addView(messageView);
                    setContentView(layout);
                }
            };
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
