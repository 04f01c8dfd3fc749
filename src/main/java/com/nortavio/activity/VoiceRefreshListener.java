/*
 * Fetches the voice notes of activity.studyId for activity.requestType. The reply goes to the
 * activity's shared voiceListCallback, which refills the list and stops the spinners.
 */
package com.nortavio.activity;

import android.support.v4.widget.SwipeRefreshLayout;

import com.nortavio.api.ApiClient;

class VoiceRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private VoiceActivity activity;

    VoiceRefreshListener(VoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        ApiClient.getVoices("VoiceActivity", activity.studyId, activity.requestType, activity.userInfo,
                activity.voiceListCallback);
    }
}
