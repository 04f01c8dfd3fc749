/*
 * Holds one attachment record as six Strings with plain getters and setters. Size and creation
 * time are Strings too, so any number or date parsing is left to callers, and setters store values
 * as given with no checks.
 */
package com.nortavio.bean;

public class AttachmentListBen {

    private String filesize;
    private String create_datetime;
    private String chinesename;
    private String filurl;
    private String id;
    private String filename;

    public String getChinesename() {
        return chinesename;
    }

    public String getCreate_datetime() {
        return create_datetime;
    }

    public String getFilename() {
        return filename;
    }

    public String getFilesize() {
        return filesize;
    }

    public String getFilurl() {
        return filurl;
    }

    public String getId() {
        return id;
    }

    public void setChinesename(String chinesename) {
        this.chinesename = chinesename;
    }

    public void setCreate_datetime(String create_datetime) {
        this.create_datetime = create_datetime;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public void setFilurl(String filurl) {
        this.filurl = filurl;
    }

    public void setId(String id) {
        this.id = id;
    }
}
