/*
 * Plain holder of one catalogue-tree entry: int flag and parentid plus string catalogid, name and
 * type, each with a getter and setter.
 */
package com.nortavio.bean;

public class TmplateTreeBen {
	private int flag;
	private String catalogid;
	private String name;
	private String type;
	/**
	 * Kept as an int, unlike catalogid, which is a String, so comparing the two needs a
	 * conversion.
	 */
	private int parentid;

	public String getCatalogid() {
		return catalogid;
	}

	public int getFlag() {
		return flag;
	}

	public String getName() {
		return name;
	}

	public int getParentid() {
		return parentid;
	}

	public String getType() {
		return type;
	}

	public void setCatalogid(String catalogid) {
		this.catalogid = catalogid;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
	}

	public void setType(String type) {
		this.type = type;
	}


}
