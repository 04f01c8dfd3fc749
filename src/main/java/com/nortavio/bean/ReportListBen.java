/*
 * Holds one report list row: seventeen Strings and a nested ExamBen, which in turn nests an
 * ExamStudyBen. Callers reach the study details through getExam().getStudy(), and each step
 * returns null until it is set. Create, update, audit and print times are all Strings that are
 * never parsed here. Setters store values as given with no checks, and getExam returns the held
 * object itself.
 */
package com.nortavio.bean;

public class ReportListBen {

    private String report_attr;
    private String yxsj;
    private String create_datetime;
    private String write_doctor;
    private String memo;
    /**
     * studyiuid is kept on the report itself, apart from any id inside exam, and nothing here
     * keeps the two in step.
     */
    private String studyiuid;
    private String write_userid;
    private String audit_doctor;
    private String print_attr;
    private String zdyj;
    /**
     * Audit, update and print times are separate text fields. Each stays null until it is set,
     * whatever the other timestamps hold.
     */
    private String audit_datetime;
    private String audit_userid;
    private String pid;
    private String id;
    private String positive;
    private String update_datetime;
    /**
     * The only nested object here. It is null until setExam, so getExam().getStudy() throws if no
     * exam was set.
     */
    private ExamBen exam;
    private String print_datetime;

    public String getReport_attr() {
        return report_attr;
    }

    public String getYxsj() {
        return yxsj;
    }

    public String getCreate_datetime() {
        return create_datetime;
    }

    public String getWrite_doctor() {
        return write_doctor;
    }

    public String getMemo() {
        return memo;
    }

    public String getStudyiuid() {
        return studyiuid;
    }

    public String getWrite_userid() {
        return write_userid;
    }

    public String getAudit_doctor() {
        return audit_doctor;
    }

    public String getPrint_attr() {
        return print_attr;
    }

    public String getZdyj() {
        return zdyj;
    }

    public String getAudit_datetime() {
        return audit_datetime;
    }

    public String getAudit_userid() {
        return audit_userid;
    }

    public String getPid() {
        return pid;
    }

    public String getId() {
        return id;
    }

    public String getPositive() {
        return positive;
    }

    public String getUpdate_datetime() {
        return update_datetime;
    }

    public ExamBen getExam() {
        return exam;
    }

    public String getPrint_datetime() {
        return print_datetime;
    }

    public void setReport_attr(String report_attr) {
        this.report_attr = report_attr;
    }

    public void setYxsj(String yxsj) {
        this.yxsj = yxsj;
    }

    public void setCreate_datetime(String create_datetime) {
        this.create_datetime = create_datetime;
    }

    public void setWrite_doctor(String write_doctor) {
        this.write_doctor = write_doctor;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setStudyiuid(String studyiuid) {
        this.studyiuid = studyiuid;
    }

    public void setWrite_userid(String write_userid) {
        this.write_userid = write_userid;
    }

    public void setAudit_doctor(String audit_doctor) {
        this.audit_doctor = audit_doctor;
    }

    public void setPrint_attr(String print_attr) {
        this.print_attr = print_attr;
    }

    public void setZdyj(String zdyj) {
        this.zdyj = zdyj;
    }

    public void setAudit_datetime(String audit_datetime) {
        this.audit_datetime = audit_datetime;
    }

    public void setAudit_userid(String audit_userid) {
        this.audit_userid = audit_userid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPositive(String positive) {
        this.positive = positive;
    }

    public void setUpdate_datetime(String update_datetime) {
        this.update_datetime = update_datetime;
    }

    public void setExam(ExamBen exam) {
        this.exam = exam;
    }

    public void setPrint_datetime(String print_datetime) {
        this.print_datetime = print_datetime;
    }
}
