/*
 * Holds one imaging study as plain string fields, with a list of its series and a thumbnail, each
 * read and written through a getter and a setter. Through Parcelable only eight fields cross a
 * Parcel: patient name, sex, age, study instance UID, study id, study date-time, modality and
 * hospital. On the receiving side every other field, the series list and thumbnail included, stays
 * null. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.nortavio.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StudyDataBen implements Parcelable{
	private String studyiuid;
	private String patientname;
	private String patientid;
	private String datetime;

	private String accessionnumber;
	private String patientdob;
	private   String patientsex;
	private  String patientage;
	private  String modality;
	private  String studydesc;
	private  String numberofinstances;
	private  String emergency;
	private  String printed;
	private  String create_datetime;
	private  String reportstatus;
	private String studydatetime;
	private  String studyid;
	private  String hospital;
	/**
	 * Set only through setSeriesList; it is never written to the Parcel.
	 */
	private ArrayList<SeriesListBen> seriesList;

	private String thumbnail;


	public StudyDataBen( ) {
	}

	/**
	 * Reads the strings in exactly the order writeToParcel writes them; swapping two lines would
	 * silently put, say, the sex value into the name field.
	 */
	StudyDataBen(Parcel source) {
		patientname = source.readString();
		patientsex = source.readString();
		patientage = source.readString();
		studyiuid = source.readString();
		studyid = source.readString();
		studydatetime = source.readString();
		modality = source.readString();
		hospital = source.readString();
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	public String getAccessionnumber() {
		return accessionnumber;
	}

	public String getCreate_datetime() {
		return create_datetime;
	}

	public String getDatetime() {
		return datetime;
	}

	public String getEmergency() {
		return emergency;
	}

	public String getHospital() {
		return hospital;
	}

	public String getModality() {
		return modality;
	}

	public String getNumberofinstances() {
		return numberofinstances;
	}

	public String getPatientage() {
		return patientage;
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

	public String getPrinted() {
		return printed;
	}

	public String getReportstatus() {
		return reportstatus;
	}

	/**
	 * Returns the stored list reference, not a copy, so a caller's changes to it show up in this
	 * object.
	 */
	public ArrayList<SeriesListBen> getSeriesList() {
		return seriesList;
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

	public String getStudyiuid() {
		return studyiuid;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setAccessionnumber(String accessionnumber) {
		this.accessionnumber = accessionnumber;
	}

	public void setCreate_datetime(String create_datetime) {
		this.create_datetime = create_datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public void setEmergency(String emergency) {
		this.emergency = emergency;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public void setModality(String modality) {
		this.modality = modality;
	}

	public void setNumberofinstances(String numberofinstances) {
		this.numberofinstances = numberofinstances;
	}

	public void setPatientage(String patientage) {
		this.patientage = patientage;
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

	public void setPrinted(String printed) {
		this.printed = printed;
	}

	public void setReportstatus(String reportstatus) {
		this.reportstatus = reportstatus;
	}

	public void setSeriesList(ArrayList<SeriesListBen> seriesList) {
		this.seriesList = seriesList;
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

	public void setStudyiuid(String studyiuid) {
		this.studyiuid = studyiuid;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(patientname);
		dest.writeString(patientsex);
		dest.writeString(patientage);
		dest.writeString(studyiuid);
		dest.writeString(studyid);
		dest.writeString(studydatetime);
		dest.writeString(modality);
		dest.writeString(hospital);
	}

	/**
	 * Android uses this to rebuild the object from an Intent extra; the rebuilt copy carries only
	 * the eight parcelled fields.
	 */
	public static final Creator<StudyDataBen> CREATOR = new Creator<StudyDataBen>() {
		public StudyDataBen createFromParcel(Parcel source) {
			return new StudyDataBen(source);
		}

		public StudyDataBen[] newArray(int size) {
			// Makes an array of the requested size with every slot null.
			return new StudyDataBen[size];
		}
	};
}
