package com.welrarix.nfc.activity;

/** Value object holding string fields of an entry. */
public final class TransactionInfo {
    private String id;
    private String title;
    private String url;
    private String content;
    private String date;
    private String sender;
    private String phone;
    private String address;
    private String remark;

    public final String getUrl() { return url; }
    public final void setId(String id) { this.id = id; }
    public final String getDate() { return date; }
    public final void setTitle(String title) { this.title = title; }
    public final String getSender() { return sender; }
    public final void setUrl(String url) { this.url = url; }
    public final String getPhone() { return phone; }
    public final void setContent(String content) { this.content = content; }
    public final String getAddress() { return address; }
    public final void setDate(String date) { this.date = date; }
    public final void setSender(String sender) { this.sender = sender; }
    public final void setPhone(String phone) { this.phone = phone; }
    public final void setAddress(String address) { this.address = address; }
    public final void setRemark(String remark) { this.remark = remark; }
}
