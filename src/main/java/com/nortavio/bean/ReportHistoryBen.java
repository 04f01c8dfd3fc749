/*
 * Holds one past report entry as thirteen Strings with plain getters and setters. The writing and
 * auditing users each have both an id and a doctor field, set independently, and nothing here
 * links the two. Dates, ids and positive are Strings that are never parsed.
 */
package com.nortavio.bean;

public class ReportHistoryBen {

    private String report_attr;
    private String yxsj;
    private String studydesc;
    private String create_datetime;
    private String write_doctor;
    private String reportid;
    /**
     * Write and audit user ids sit next to the doctor fields, but they are only kept in step if
     * callers set both.
     */
    private String write_userid;
    private String audit_doctor;
    private String studymethod;
    private String zdyj;
    private String audit_userid;
    private String id;
    /**
     * positive is a String, not a boolean, so its meaning depends on the text callers store.
     */
    private String positive;

    public String getAudit_doctor() {
        return audit_doctor;
    }

    public String getAudit_userid() {
        return audit_userid;
    }

    public String getCreate_datetime() {
        return create_datetime;
    }

    public String getId() {
        return id;
    }

    public String getPositive() {
        return positive;
    }

    public String getReport_attr() {
        return report_attr;
    }

    public String getReportid() {
        return reportid;
    }

    public String getStudydesc() {
        return studydesc;
    }

    public String getStudymethod() {
        return studymethod;
    }

    public String getWrite_doctor() {
        return write_doctor;
    }

    public String getWrite_userid() {
        return write_userid;
    }

    public String getYxsj() {
        return yxsj;
    }

    public String getZdyj() {
        return zdyj;
    }

    public void setAudit_doctor(String audit_doctor) {
        this.audit_doctor = audit_doctor;
    }

    public void setAudit_userid(String audit_userid) {
        this.audit_userid = audit_userid;
    }

    public void setCreate_datetime(String create_datetime) {
        this.create_datetime = create_datetime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPositive(String positive) {
        this.positive = positive;
    }

    public void setReport_attr(String report_attr) {
        this.report_attr = report_attr;
    }

    public void setReportid(String reportid) {
        this.reportid = reportid;
    }

    public void setStudydesc(String studydesc) {
        this.studydesc = studydesc;
    }

    public void setStudymethod(String studymethod) {
        this.studymethod = studymethod;
    }

    public void setWrite_doctor(String write_doctor) {
        this.write_doctor = write_doctor;
    }

    public void setWrite_userid(String write_userid) {
        this.write_userid = write_userid;
    }

    public void setYxsj(String yxsj) {
        this.yxsj = yxsj;
    }

    public void setZdyj(String zdyj) {
        this.zdyj = zdyj;
    }
}
