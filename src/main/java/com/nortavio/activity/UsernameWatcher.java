/*
 * Clears the username error on every edit. Only onTextChanged acts; the other two callbacks are
 * required by TextWatcher and left empty.
 */
package com.nortavio.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入用户名时清除用户名的错误提示
 */
class UsernameWatcher implements TextWatcher {
    private LoginActivity activity;

    UsernameWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This runs on each keystroke, so an error set by validation lasts only until the user
        // next changes the text.
        activity.usernameLayout.setError(null);
        activity.usernameLayout.setErrorEnabled(false);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
