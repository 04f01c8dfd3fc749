/*
 * A plain bean with a public no-argument constructor and a getter and setter for each field, so a
 * node can be created empty and filled key by key. Every field is a String, so type and parentid
 * are text codes such as "0" and "1", not numbers.
 */
package com.nortavio.bean;

/**
 * One node of the template tree: a folder (type "0") or a template (type "1") whose texts fill
 * the report. parentid "0" marks a root node. Field names are the JSON keys.
 */
public class TreeBean {
	private String catalogid;
	private String parentid;
	private String name;
	/**
	 * Compare with string equality: "0" is a folder and "1" a template, and any other value is
	 * neither.
	 */
	private String type;
	private String flag;
	private String jcff;
	private String yxsj;
	private String zdyj;

	/**
	 * Leaves every field null until a setter runs.
	 */
	public TreeBean() {
	}

	public String getCatalogid() {
		return catalogid;
	}

	public String getFlag() {
		return flag;
	}

	public String getJcff() {
		return jcff;
	}

	public String getName() {
		return name;
	}

	public String getParentid() {
		return parentid;
	}

	public String getType() {
		return type;
	}

	public String getYxsj() {
		return yxsj;
	}

	public String getZdyj() {
		return zdyj;
	}

	public void setCatalogid(String catalogid) {
		this.catalogid = catalogid;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setJcff(String jcff) {
		this.jcff = jcff;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setYxsj(String yxsj) {
		this.yxsj = yxsj;
	}

	public void setZdyj(String zdyj) {
		this.zdyj = zdyj;
	}
}
