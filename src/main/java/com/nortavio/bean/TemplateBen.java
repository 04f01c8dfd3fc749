/*
 * Plain holder of a template's title, main item and sub item strings, with one getter and one
 * setter per field and no other logic.
 */
package com.nortavio.bean;

public class TemplateBen {
	private String title;
	private String mainItem;
	private String subItem;

	public String getMainItem() {
		return mainItem;
	}

	public String getSubItem() {
		return subItem;
	}

	public String getTitle() {
		return title;
	}

	public void setMainItem(String mainItem) {
		this.mainItem = mainItem;
	}

	public void setSubItem(String subItem) {
		this.subItem = subItem;
	}

	public void setTitle(String title) {
		this.title = title;
	}


}
