/*
 * The note id is taken from voiceList at the swiped position, so the list must still match the
 * rows on screen. On success, a fresh fetch rebuilds the list through the activity's shared
 * voiceListCallback; both error paths only show a toast.
 */
package com.nortavio.activity;

import com.nortavio.AppContext;
import com.nortavio.api.ApiClient;
import com.nortavio.api.HistoryCallback;
import com.nortavio.widget.swipemenu.SwipeMenu;
import com.nortavio.widget.swipemenu.SwipeMenuListView;

/**
 * Deletes the swiped voice note on the server, then reloads the list.
 */
class VoiceMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {
    private VoiceActivity activity;

    VoiceMenuItemClickListener(VoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // The tag "VoiceActivity" groups this request with the screen's other calls, so
        // ApiClient.cancel can drop them together.
        ApiClient.deleteVoice("VoiceActivity", activity.voiceList.get(position).getId(), activity.userInfo,
                new HistoryCallback() {
                    @Override
                    public void onSuccess(StringBuffer data) {
                        // Reloading from the server, instead of removing the row locally, keeps
                        // the list and permissions in step with the server.
                        new VoiceRefreshListener(activity).onRefresh();
                    }

                    @Override
                    public void onMessage(String message) {
                        AppContext.showToast(message);
                    }

                    @Override
                    public void onFailure(String message) {
                        AppContext.showToast(message);
                    }
                });
        return false;
    }
}
