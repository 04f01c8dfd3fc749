/*
 * Holds the patient and study details of an exam as twelve Strings with plain getters and setters.
 * Age, birth date and study time are all Strings that are never parsed here, and nothing keeps
 * related fields consistent with each other. ExamBen holds one of these as its study.
 */
package com.nortavio.bean;

public class ExamStudyBen{

    /**
     * patientage and patientdob are stored separately, so an age is never worked out from the
     * birth date here.
     */
    private String patientage;
    private String patientbreed;
    private String studymethod;
    /**
     * Kept as text in whatever format was set, so sorting or comparing by date needs parsing
     * first.
     */
    private String studydatetime;
    private String studydesc;
    private String patientid;
    private String patientsex;
    private String patientname;
    private String patientdesc;
    /**
     * studyid is a String like the other ids, so ids that look numeric still compare as text.
     */
    private String studyid;
    private String patientdob;
    private String study_attr;

    public String getPatientage() {
        return patientage;
    }

    public String getPatientbreed() {
        return patientbreed;
    }

    public String getPatientdesc() {
        return patientdesc;
    }

    public String getPatientdob() {
        return patientdob;
    }

    public String getPatientid() {
        return patientid;
    }

    public String getPatientname() {
        return patientname;
    }

    public String getPatientsex() {
        return patientsex;
    }

    public String getStudy_attr() {
        return study_attr;
    }

    public String getStudydatetime() {
        return studydatetime;
    }

    public String getStudydesc() {
        return studydesc;
    }

    public String getStudyid() {
        return studyid;
    }

    public String getStudymethod() {
        return studymethod;
    }

    public void setPatientage(String patientage) {
        this.patientage = patientage;
    }

    public void setPatientbreed(String patientbreed) {
        this.patientbreed = patientbreed;
    }

    public void setPatientdesc(String patientdesc) {
        this.patientdesc = patientdesc;
    }

    public void setPatientdob(String patientdob) {
        this.patientdob = patientdob;
    }

    public void setPatientid(String patientid) {
        this.patientid = patientid;
    }

    public void setPatientname(String patientname) {
        this.patientname = patientname;
    }

    public void setPatientsex(String patientsex) {
        this.patientsex = patientsex;
    }

    public void setStudy_attr(String study_attr) {
        this.study_attr = study_attr;
    }

    public void setStudydatetime(String studydatetime) {
        this.studydatetime = studydatetime;
    }

    public void setStudydesc(String studydesc) {
        this.studydesc = studydesc;
    }

    public void setStudyid(String studyid) {
        this.studyid = studyid;
    }

    public void setStudymethod(String studymethod) {
        this.studymethod = studymethod;
    }
}
