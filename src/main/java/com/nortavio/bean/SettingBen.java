/*
 * Holds one settings row: title, titles and content as Strings and type and iconLeft as ints, with
 * plain getters and setters. The int fields read 0 until they are set.
 */
package com.nortavio.bean;

public class SettingBen {

    private String title;
    /**
     * titles is a separate field from title; neither is derived from the other.
     */
    private String titles;
    private String content;
    /**
     * type is a plain int with no range check, so any value set is returned as is.
     */
    private int type;
    private int iconLeft;

    public String getContent() {
        return content;
    }

    public int getIconLeft() {
        return iconLeft;
    }

    public String getTitle() {
        return title;
    }

    public String getTitles() {
        return titles;
    }

    public int getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIconLeft(int iconLeft) {
        this.iconLeft = iconLeft;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitles(String titles) {
        this.titles = titles;
    }

    public void setType(int type) {
        this.type = type;
    }
}
