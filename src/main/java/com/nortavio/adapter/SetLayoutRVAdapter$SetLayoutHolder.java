package com.nortavio.adapter;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.nortavio.R;

/**
 * Caches the three views of item_setlayout so binding needs no repeated lookups. Each ID must
 * exist in that layout, or its field stays null.
 */
public class SetLayoutRVAdapter$SetLayoutHolder  extends RecyclerView.ViewHolder {
    public AppCompatTextView titleView;
    public AppCompatTextView contentView;
    public LinearLayout layoutView;
    final SetLayoutRVAdapter adapter;

    public SetLayoutRVAdapter$SetLayoutHolder(SetLayoutRVAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        titleView = (AppCompatTextView) view.findViewById(R.id.tv_title_layout);
        contentView = (AppCompatTextView) view.findViewById(R.id.tv_content_layout);
        layoutView = (LinearLayout) view.findViewById(R.id.linl_setlayout);
    }
}
