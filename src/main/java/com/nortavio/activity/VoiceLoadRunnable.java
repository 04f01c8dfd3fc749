/*
 * Shows the dialog, then starts the same fetch as a pull-to-refresh; VoiceListCallback dismisses
 * the dialog when the reply arrives.
 */
package com.nortavio.activity;

/**
 * The first load of the list, behind the "fetching voice notes" dialog.
 */
class VoiceLoadRunnable implements Runnable {
    private VoiceActivity activity;

    VoiceLoadRunnable(VoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.voiceLoadingDialog.show();
        new VoiceRefreshListener(activity).onRefresh();
    }
}
