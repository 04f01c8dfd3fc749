/*
 * Only the message and failure paths are overridden, success being left to DetailCallback; both
 * paths end in a single toast.
 */
package com.nortavio.fragment;

import com.nortavio.AppContext;
import com.nortavio.api.DetailCallback;
import com.nortavio.base.BaseExListFragment;

/**
 * Reply to ApiClient.fetchStudySeries. ApiClient has already put the series into the study,
 * refreshed the adapter and expanded the group, so only a failure is shown here. DetailCallbackImpl
 * does the same for the favourites.
 */
class StudyFetchCallbackImpl extends DetailCallback {

    StudyFetchCallbackImpl(BaseExListFragment fragment) {
    }

    @Override
    public void onMessage(String message) {
        onFailure(message);
    }

    @Override
    public void onFailure(String message) {
        AppContext.showToast(message);
    }
}
