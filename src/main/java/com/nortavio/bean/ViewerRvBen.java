/*
 * Plain holder of one row of a series strip: image URL, image count, series UID and a selection
 * flag.
 */
package com.nortavio.bean;

public class ViewerRvBen {
	private String url;
	private int NumberOfImages;
	private String SeriesUID;
	/**
	 * False until setSelect is called, since boolean fields default to false.
	 */
	private boolean isSelect;

	public int getNumberOfImages() {
		return this.NumberOfImages;
	}

	public String getSeriesUID() {
		return this.SeriesUID;
	}

	public String getUrl() {
		return this.url;
	}

	public boolean isSelect() {
		return this.isSelect;
	}

	public void setNumberOfImages(int NumberOfImages) {
		this.NumberOfImages = NumberOfImages;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public void setSeriesUID(String SeriesUID) {
		this.SeriesUID = SeriesUID;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
