/*
 * Links the zoom screen's loading bar to one image load. The bar is left as it is when loading
 * starts and hidden by all three ending callbacks, so it does not stay visible whatever the
 * outcome.
 */
package com.nortavio.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Hides the loading bar once the image has loaded, failed or been cancelled.
 */
class ZoomImageLoadingListener implements ImageLoadingListener
{
	private ImageZoomActivity activity;

	ZoomImageLoadingListener(ImageZoomActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view)
	{
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason)
	{
		// A failure only hides the bar; failReason is not shown to the user.
		activity.loadingBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
	{
		activity.loadingBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view)
	{
		activity.loadingBar.setVisibility(View.GONE);
	}
}
