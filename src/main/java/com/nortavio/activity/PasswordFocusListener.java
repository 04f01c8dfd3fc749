/*
 * Clears the password error when the field gains focus. setErrorEnabled(false) also removes the
 * space the error text took, and losing focus changes nothing.
 */
package com.nortavio.activity;

import android.view.View;

/**
 * 密码输入框获得焦点时清除错误提示
 */
class PasswordFocusListener implements View.OnFocusChangeListener {
    private LoginActivity activity;

    PasswordFocusListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.passwordLayout.setError(null);
            activity.passwordLayout.setErrorEnabled(false);
        }
    }
}
