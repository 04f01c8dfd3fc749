/*
 * Reads straight from VoiceActivity.voiceList rather than a copy, so changes the activity makes to
 * that list appear after notifyDataSetChanged. Rows are recycled through convertView.
 */
package com.nortavio.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortavio.R;
import com.nortavio.bean.VoiceListBen;

/**
 * One row per voice note: who recorded it, when, and how long it is.
 */
class VoiceListAdapter extends BaseAdapter {
    private VoiceActivity activity;

    VoiceListAdapter(VoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.voiceList.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.voiceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when none is offered for reuse; all three texts are rewritten
        // every time, so a recycled row keeps nothing stale.
        if (convertView == null)
            convertView = View.inflate(activity, R.layout.item_voice, null);
        // The length is the getVoice_number() value followed by a double-quote sign; for example,
        // 7 shows as 7".
        VoiceListBen voice = activity.voiceList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_voice_name)).setText(voice.getChinesename());
        ((TextView) convertView.findViewById(R.id.tv_voice_time)).setText(voice.getCreate_datetime());
        ((TextView) convertView.findViewById(R.id.tv_voice_length)).setText(voice.getVoice_number() + "\"");
        return convertView;
    }
}
