/*
 * Shows a list of SettingBen entries as identical rows, each with a title text, a content text and
 * a clickable layout. Every row is inflated from one layout and filled from its entry on bind. A
 * tap on the row's layout hands the entry and its position to the listener set through
 * setItemClickListener.
 */
package com.nortavio.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nortavio.R;
import com.nortavio.bean.SettingBen;

import java.util.ArrayList;

public class SetLayoutRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<SettingBen> items;
    OnSetLayoutItemClickListener itemClickListener;

    public SetLayoutRVAdapter(Context context, ArrayList<SettingBen> items) {
        this.context = context;
        this.items = items;
    }

    public void setItemClickListener(OnSetLayoutItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
        // Passing parent with attachToRoot false gives the row layout params suited to the parent
        // while leaving RecyclerView to add the view itself.
        View v = LayoutInflater.from(context).inflate(R.layout.item_setlayout, parent,false);
        return new SetLayoutHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SetLayoutHolder setLayoutHolder = (SetLayoutHolder)holder;
        final SettingBen sb = items.get(position);
        setLayoutHolder.titleView.setText(sb.getTitles());
        setLayoutHolder.contentView.setText(sb.getContent());
        // The click listener is replaced on every bind so a recycled row reports its current entry
        // and position; setItemClickListener has to be called before the first tap, as the
        // listener is called without a check.
        setLayoutHolder.layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemChoice(sb,position);
            }
        });
    }

    public class SetLayoutHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView titleView;
        public AppCompatTextView contentView;
        public LinearLayout layoutView;

        public SetLayoutHolder(View view) {
            super(view);
            titleView = (AppCompatTextView) view.findViewById(R.id.tv_title_layout);
            contentView = (AppCompatTextView) view.findViewById(R.id.tv_content_layout);
            layoutView = (LinearLayout) view.findViewById(R.id.linl_setlayout);
        }
    }
}
