/*
 * Backs a list with option strings, one recycled text row each. The list is held by reference, not
 * copied, so changes to it show after notifyDataSetChanged.
 */
package com.nortavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortavio.R;

import java.util.List;

/**
 * One text row per option string, for the choice lists shown in dialogs.
 */
public class OptionListAdapter extends BaseAdapter {
    private Context context;
    private List<String> options;

    public OptionListAdapter(Context context, List<String> options) {
        this.context = context;
        this.options = options;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem and getView still expect a non-null list whenever
        // they are called.
        return options == null ? 0 : options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row is inflated against the parent without being attached, so it gets the
            // parent's layout params while the list adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_option_list, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.tv_option_text);
        textView.setText(options.get(position));
        return convertView;
    }
}
