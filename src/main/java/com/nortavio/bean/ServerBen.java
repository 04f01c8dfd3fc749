/*
 * A row bean for the server table: ServerDao.queryAll fills one per row and never checks any
 * value.
 */
package com.nortavio.bean;

/**
 * One saved server: the row id, the name shown in the list and the server address.
 */
public class ServerBen {
    /**
     * Mirrors the autoincrement primary key; ServerDao.delete takes it back as text.
     */
    private int _id;
    private String name;
    private String address;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
