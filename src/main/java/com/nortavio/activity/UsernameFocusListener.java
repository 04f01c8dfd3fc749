/*
 * Clears the username field's error as soon as the field gains focus; losing focus changes
 * nothing.
 */
package com.nortavio.activity;

import android.view.View;

/**
 * 用户名输入框获得焦点时清除错误提示
 */
class UsernameFocusListener implements View.OnFocusChangeListener {
    private LoginActivity activity;

    UsernameFocusListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.usernameLayout.setError(null);
            // Disabling error mode as well hides the error line itself, not only its text.
            activity.usernameLayout.setErrorEnabled(false);
        }
    }
}
