package com.nortavio.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.nortavio.R;

/**
 * Holds the single thumbnail of item_rv_viewer. The adapter resizes it and sets its click handler
 * on each bind.
 */
public class ViewerRVAdapter$ViewerHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    final ViewerRVAdapter adapter;

    public ViewerRVAdapter$ViewerHolder(ViewerRVAdapter adapter, View view){
        super(view);
        this.adapter = adapter;
        imageView = (ImageView) view.findViewById(R.id.iv_viewer_rv);
    }
}
