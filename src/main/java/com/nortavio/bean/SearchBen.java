/*
 * Holds search criteria (patient, study ids, accession number, date range, modality and request
 * state) and carries them between components as a Parcelable. The no-argument constructor starts
 * every field as an empty string. writeToParcel writes all eight fields in a fixed order, and the
 * Parcel constructor reads them back in that same order, reached through CREATOR.
 */
package com.nortavio.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchBen implements Parcelable {


    private String PatientName;
    private String PatientID;
    private String StudyID;
    private String StudyAccessionNumber;
    private String studyDateStart;
    private String studyDateEnd;
    private String Modality;
    private String requestState;

    /**
     * Every field starts as an empty string, so a new instance returns no nulls from its getters
     * until a setter stores one.
     */
    public SearchBen() {
        PatientName = "";
        PatientID = "";
        StudyID = "";
        StudyAccessionNumber = "";
        studyDateStart = "";
        studyDateEnd = "";
        Modality = "";
        requestState = "";
    }

    /**
     * Reads must keep exactly the order used by writeToParcel; swapping two lines would put each
     * value into the other's field.
     */
    SearchBen(Parcel in) {
        PatientName = in.readString();
        PatientID = in.readString();
        StudyID = in.readString();
        StudyAccessionNumber = in.readString();
        studyDateStart = in.readString();
        studyDateEnd = in.readString();
        Modality = in.readString();
        requestState = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<SearchBen> CREATOR = new Creator<SearchBen>() {
        @Override
        public SearchBen createFromParcel(Parcel in) {
            return new SearchBen(in);
        }

        @Override
        public SearchBen[] newArray(int size) {
            return new SearchBen[size];
        }
    };

    public String getModality() {
        return Modality;
    }

    public String getPatientID() {
        return PatientID;
    }

    public String getPatientName() {
        return PatientName;
    }

    public String getRequestState() {
        return requestState;
    }

    public String getStudyAccessionNumber() {
        return StudyAccessionNumber;
    }

    public String getStudyDateEnd() {
        return studyDateEnd;
    }

    public String getStudyDateStart() {
        return studyDateStart;
    }

    public String getStudyID() {
        return StudyID;
    }

    public void setModality(String modality) {
        Modality = modality;
    }

    public void setPatientID(String patientID) {
        PatientID = patientID;
    }

    public void setPatientName(String patientName) {
        PatientName = patientName;
    }

    public void setRequestState(String requestState) {
        this.requestState = requestState;
    }

    public void setStudyAccessionNumber(String studyAccessionNumber) {
        StudyAccessionNumber = studyAccessionNumber;
    }

    public void setStudyDateEnd(String studyDateEnd) {
        this.studyDateEnd = studyDateEnd;
    }

    public void setStudyDateStart(String studyDateStart) {
        this.studyDateStart = studyDateStart;
    }

    public void setStudyID(String studyID) {
        StudyID = studyID;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads. A new field must be added at the same point
        // in both.
        dest.writeString(PatientName);
        dest.writeString(PatientID);
        dest.writeString(StudyID);
        dest.writeString(StudyAccessionNumber);
        dest.writeString(studyDateStart);
        dest.writeString(studyDateEnd);
        dest.writeString(Modality);
        dest.writeString(requestState);
    }
}
