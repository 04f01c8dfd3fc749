/*
 * Plain holder of one voice note entry: id, display name, creation time, local file path, a mark
 * flag and a number, each with a getter and setter.
 */
package com.nortavio.bean;

public class VoiceListBen {
	private String id ;

	private  String chinesename;
	private  String create_datetime ;
	private  String filePath;
	/**
	 * Defaults to false until setIvMark is called.
	 */
	private boolean ivMark;

	public String getChinesename() {
		return chinesename;
	}

	public String getCreate_datetime() {
		return create_datetime;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getId() {
		return id;
	}

	public int getVoice_number() {
		return voice_number;
	}

	public boolean isIvMark() {
		return ivMark;
	}

	public void setChinesename(String chinesename) {
		this.chinesename = chinesename;
	}

	public void setCreate_datetime(String create_datetime) {
		this.create_datetime = create_datetime;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIvMark(boolean ivMark) {
		this.ivMark = ivMark;
	}

	public void setVoice_number(int voice_number) {
		this.voice_number = voice_number;
	}

	/**
	 * Declared after the accessors that use it; Java allows a method to use a field declared
	 * further down.
	 */
	private int voice_number;

}
