/*
 * Shows series thumbnails in a list where every image is forced to the width and height given at
 * construction. Each bind sets a default thumbnail, then asks Universal Image Loader to load the
 * entry's thumbnail URL into the view. It marks the selected entry with a different background and
 * reports taps with the row position to the listener set through setItemClickListener.
 */
package com.nortavio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nortavio.R;
import com.nortavio.bean.SeriesListBen;

import java.util.ArrayList;

public class ViewerRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<SeriesListBen> seriesList;
    OnSeriesSelectListener itemClickListener;
    /**
     * Both sizes are in pixels, as layout params expect, and are applied to every row on each
     * bind.
     */
    private int thumbWidth = 0;
    private int thumbHeight = 0;

    public ViewerRVAdapter(Context context, ArrayList<SeriesListBen> seriesList, int thumbWidth, int thumbHeight) {
        this.context = context;
        this.seriesList = seriesList;
        this.thumbWidth = thumbWidth;
        this.thumbHeight = thumbHeight;
    }

    public void setItemClickListener(OnSeriesSelectListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return seriesList == null ? 0 : seriesList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
        View v = View.inflate(context, R.layout.item_rv_viewer, null);
        return new ViewerHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewerHolder viewerHolder = (ViewerHolder)holder;
        final SeriesListBen sl = seriesList.get(position);

        // The view's own params object is edited and set back, so the new size triggers a fresh
        // layout pass.
        ViewGroup.LayoutParams params = viewerHolder.imageView.getLayoutParams();
        params.width = thumbWidth;
        params.height = thumbHeight;
        viewerHolder.imageView.setLayoutParams(params);

        // The default image goes in first, so a recycled view drops the previous series' bitmap as
        // soon as it is rebound.
        viewerHolder.imageView.setImageResource(R.mipmap.series_default_thumbs);
        // Loaded images are cached in memory and on disk, decoded as RGB_565 (two bytes per pixel,
        // no alpha) and scaled down toward the view's size.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(null)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
        ImageLoader.getInstance().displayImage(sl.getThumbsURL(),viewerHolder.imageView, options);

        // Selection is shown only through the background drawable; both branches set it so a
        // recycled view loses a stale highlight.
        if(sl.isSelect()) {
            viewerHolder.imageView.setBackgroundResource(R.drawable.de9_viewer_rv_pressed);
        }else{
            viewerHolder.imageView.setBackgroundResource(R.drawable.de9_viewer_rv_normal);
        }

        // A fresh listener per bind keeps the reported position matched to the series now shown.
        viewerHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemChoice(position);
            }
        });
    }

    public class ViewerHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ViewerHolder(View view){
            super(view);
            imageView = (ImageView) view.findViewById(R.id.iv_viewer_rv);
        }
    }
}
