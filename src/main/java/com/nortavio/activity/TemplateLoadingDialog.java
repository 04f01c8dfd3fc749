/*
 * Ties the generic LoadingDialog to a TemplateActivity and adds nothing beyond requiring that
 * activity type.
 */
package com.nortavio.activity;

import com.nortavio.widget.dialog.LoadingDialog;

/**
 * TemplateActivity's loading dialog.
 */
class TemplateLoadingDialog extends LoadingDialog {

    TemplateLoadingDialog(TemplateActivity activity) {
        super(activity);
    }
}
