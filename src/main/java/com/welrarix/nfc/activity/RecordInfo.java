package com.welrarix.nfc.activity;

/** Value object holding string fields of a record. */
public final class RecordInfo {
    private String name;
    private String title;
    private String code;
    private String description;
    private String remark;
    private String status;

    public final String getDescription() { return description; }

    public final void setName(String name) { this.name = name; }
    public final void setTitle(String title) { this.title = title; }
    public final void setCode(String code) { this.code = code; }
    public final void setDescription(String description) { this.description = description; }
    public final void setRemark(String remark) { this.remark = remark; }
    public final void setStatus(String status) { this.status = status; }
}
