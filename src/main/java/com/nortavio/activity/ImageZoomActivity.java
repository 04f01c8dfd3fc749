/*
 * Shows the image whose URL arrives in the imgUrl extra in a zoomable PhotoView, loaded through
 * the shared ImageLoader. The progress bar is made visible first. ZoomImageLoadingListener and
 * ZoomPhotoTapListener, both given this activity, handle the load events and taps.
 */
package com.nortavio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nortavio.R;
import com.nortavio.base.BaseActivity;

import uk.co.senab.photoview.PhotoView;

/**
 * 图像Zoom
 * 
 * 
 */
public class ImageZoomActivity extends BaseActivity
{

	private PhotoView photoView;
	ProgressBar loadingBar;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagezoom);
		photoView = (PhotoView) findViewById(R.id.iv_zoom);
		loadingBar = (ProgressBar) findViewById(R.id.pb_loadling);
		final Intent intent = getIntent();
		if (intent != null)
		{
			loadingBar.setVisibility(View.VISIBLE);
			// Passing these options replaces the app-wide defaults, so their placeholder, error
			// images and caching do not apply to this load.
			DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(null).build();
			ImageLoader.getInstance().displayImage(intent.getStringExtra("imgUrl"), photoView, options, new ZoomImageLoadingListener(this));
			photoView.setOnPhotoTapListener(new ZoomPhotoTapListener(this));
		}
	}
}
