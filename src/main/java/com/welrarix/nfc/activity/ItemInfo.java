/*
 * A serializable holder for an item's id, name, url, address, phone and remark text.
 */
package com.welrarix.nfc.activity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure; adding or
 * renaming fields makes instances serialized earlier unreadable.
 */
public final class ItemInfo implements Serializable {
    private String id;
    private String name;
    private String url;
    private String address;
    private String phone;
    private String remark;

    /**
     * Every field starts as an empty string rather than null, so getters return that until a
     * setter runs. Setters store whatever they receive, including null, without checks.
     */
    public ItemInfo() {
        super();
        id = "";
        name = "";
        url = "";
        address = "";
        phone = "";
        remark = "";
    }

    public final String getRemark() {
        return remark;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getAddress() {
        return address;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public final String getPhone() {
        return phone;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

}
