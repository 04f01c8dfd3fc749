/*
 * Clears the password error on every edit, so a validation message goes away as soon as the user
 * types. The before and after hooks do nothing.
 */
package com.nortavio.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入密码时清除密码的错误提示
 */
class PasswordWatcher implements TextWatcher {
    private LoginActivity activity;

    PasswordWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.passwordLayout.setError(null);
        activity.passwordLayout.setErrorEnabled(false);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
