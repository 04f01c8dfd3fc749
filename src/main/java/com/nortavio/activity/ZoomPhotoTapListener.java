/*
 * Closes the zoom screen on any tap that lands on the photo, wherever it falls; the x and y
 * coordinates are not used.
 */
package com.nortavio.activity;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * A tap on the photo closes the zoom screen.
 */
class ZoomPhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener
{
	private ImageZoomActivity activity;

	ZoomPhotoTapListener(ImageZoomActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPhotoTap(View view, float x, float y)
	{
		activity.finish();
	}
}
