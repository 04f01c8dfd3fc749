/*
 * Reads the studies list it is given directly, and reads each study's series through
 * getSeriesList. That list can be filled later, as ApiClient.fetchStudySeries does before
 * notifying this adapter; until then the study shows no children. Rows are recycled, so every
 * text, the thumbnail size and the image are set again on each bind. Thumbnails load
 * asynchronously through the shared ImageLoader, so a child row appears before its image.
 */
package com.nortavio.adapter;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nortavio.R;
import com.nortavio.bean.SeriesListBen;
import com.nortavio.bean.StudyDataBen;

import java.util.List;

/**
 * Study list: a group row per study (patient, sex, age, modality, date, description) and a child
 * row per series with its thumbnail at the given size. Ids stay the defaults (group and child
 * positions), so the list's combined ids tell groups from children.
 */
public class StudyAdapter extends BaseExpandableListAdapter {
    private List<StudyDataBen> studies;
    private FragmentActivity activity;
    private int thumbWidth;
    private int thumbHeight;

    public StudyAdapter(List<StudyDataBen> studies, FragmentActivity activity, int thumbWidth, int thumbHeight) {
        this.studies = studies;
        this.activity = activity;
        this.thumbWidth = thumbWidth;
        this.thumbHeight = thumbHeight;
    }

    @Override
    public int getGroupCount() {
        // A null studies list means no groups.
        return studies == null ? 0 : studies.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A study whose series are not loaded yet (null) shows as a group with no children.
        List<SeriesListBen> series = studies.get(groupPosition).getSeriesList();
        return series == null ? 0 : series.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return studies.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // This expects the series list to be loaded; it is reached only for positions the child
        // count allows.
        return studies.get(groupPosition).getSeriesList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // The ids are positions, which change with the data, so they are reported as unstable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_study_group, parent, false);
        }
        // Every field is set on each bind, so a recycled group row never keeps another study's
        // text.
        StudyDataBen study = studies.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_study_name)).setText(study.getPatientname());
        ((TextView) convertView.findViewById(R.id.tv_study_sex)).setText(study.getPatientsex());
        ((TextView) convertView.findViewById(R.id.tv_study_age)).setText(study.getPatientage());
        ((TextView) convertView.findViewById(R.id.tv_study_modality)).setText(study.getModality());
        ((TextView) convertView.findViewById(R.id.tv_study_date)).setText(study.getStudydatetime());
        ((TextView) convertView.findViewById(R.id.tv_study_desc)).setText(study.getStudydesc());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_study_child, parent, false);
        }
        SeriesListBen series = studies.get(groupPosition).getSeriesList().get(childPosition);
        ImageView thumbView = (ImageView) convertView.findViewById(R.id.iv_series_thumb);
        ViewGroup.LayoutParams params = thumbView.getLayoutParams();
        // The constructor's pixel sizes replace the layout file's own, so every thumbnail is
        // thumbWidth by thumbHeight.
        params.width = thumbWidth;
        params.height = thumbHeight;
        thumbView.setLayoutParams(params);
        // The placeholder keeps a recycled row from showing another series' thumbnail.
        thumbView.setImageResource(R.mipmap.series_default_thumbs);
        // No loading image is given, so the placeholder set just above stays until the download
        // ends. RGB_565 uses 2 bytes per pixel instead of 4, halving each bitmap, and EXACTLY
        // scales the image to the view's target size. The memory and disk caches let a row that is
        // bound again show its image without a new download.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(null)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
        // The loader binds each request to its ImageView, so an older load started for a recycled
        // view does not overwrite the new thumbnail.
        ImageLoader.getInstance().displayImage(series.getThumbsURL(), thumbView, options);
        ((TextView) convertView.findViewById(R.id.tv_series_num)).setText("序列 " + series.getSeriesnum());
        ((TextView) convertView.findViewById(R.id.tv_series_desc)).setText(series.getSeriesdesc());
        ((TextView) convertView.findViewById(R.id.tv_series_count)).setText(series.getNumberofinstances() + " 幅");
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are selectable, so taps on series rows reach the list's child-click listener.
        return true;
    }
}
