/*
 * Holds one exam record. It has ten String fields and one nested ExamStudyBen with the study
 * details, all reached through plain getters and setters that store values as given. ReportListBen
 * holds one of these as its exam.
 */
package com.nortavio.bean;

public class ExamBen {

    /**
     * emergency and anonymous_attr are Strings, not booleans, so callers compare their text.
     */
    private String emergency;
    private String contact;
    private String bedid;
    private String zyid;
    private String otherdesc;
    private String anonymous_attr;
    /**
     * Null until setStudy is called. getStudy returns the held object itself, so edits made
     * through it show up in this exam.
     */
    private ExamStudyBen study;
    private String create_datetime;
    private String medical_history;
    private String symptom;
    private String id;

    public String getAnonymous_attr() {
        return anonymous_attr;
    }

    public String getBedid() {
        return bedid;
    }

    public String getContact() {
        return contact;
    }

    public String getCreate_datetime() {
        return create_datetime;
    }

    public String getEmergency() {
        return emergency;
    }

    public String getId() {
        return id;
    }

    public String getMedical_history() {
        return medical_history;
    }

    public String getOtherdesc() {
        return otherdesc;
    }

    public ExamStudyBen getStudy() {
        return study;
    }

    public String getSymptom() {
        return symptom;
    }

    public String getZyid() {
        return zyid;
    }

    public void setAnonymous_attr(String anonymous_attr) {
        this.anonymous_attr = anonymous_attr;
    }

    public void setBedid(String bedid) {
        this.bedid = bedid;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setCreate_datetime(String create_datetime) {
        this.create_datetime = create_datetime;
    }

    public void setEmergency(String emergency) {
        this.emergency = emergency;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMedical_history(String medical_history) {
        this.medical_history = medical_history;
    }

    public void setOtherdesc(String otherdesc) {
        this.otherdesc = otherdesc;
    }

    public void setStudy(ExamStudyBen study) {
        this.study = study;
    }

    public void setSymptom(String symptom) {
        this.symptom = symptom;
    }

    public void setZyid(String zyid) {
        this.zyid = zyid;
    }
}
