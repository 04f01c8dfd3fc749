/*
 * Holds one image series and its selection state, and passes it between components as a
 * Parcelable. Only studyiuid, seriesiuid, seriesnum, numberofinstances, thumbsURL and modality are
 * written to the parcel. A copy rebuilt from a Parcel therefore has null seriesdesc and bodypart
 * and isSelect false. writeToParcel and the Parcel constructor handle the six fields in the same
 * order.
 */
package com.nortavio.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SeriesListBen implements Parcelable {

    private String studyiuid;
    private String seriesiuid;
    private String seriesnum;
    private int numberofinstances;
    private String thumbsURL;
    private String modality;
    private String seriesdesc;
    private String bodypart;
    /**
     * Selection state is kept on the bean but not parcelled, so it is lost when the series passes
     * through a Parcel.
     */
    private boolean isSelect;

    public SeriesListBen() {
    }

    /**
     * Reads follow the order of writeToParcel, with the one int read at the same point where it
     * was written.
     */
    SeriesListBen(Parcel in) {
        studyiuid = in.readString();
        seriesiuid = in.readString();
        seriesnum = in.readString();
        // readInt has to line up with writeInt; a string read here would misplace every field
        // after it.
        numberofinstances = in.readInt();
        thumbsURL = in.readString();
        modality = in.readString();
    }

    public static final Creator<SeriesListBen> CREATOR = new Creator<SeriesListBen>() {
        @Override
        public SeriesListBen createFromParcel(Parcel in) {
            return new SeriesListBen(in);
        }

        @Override
        public SeriesListBen[] newArray(int size) {
            return new SeriesListBen[size];
        }
    };

    public String getBodypart() {
        return bodypart;
    }

    public String getModality() {
        return modality;
    }

    public int getNumberofinstances() {
        return numberofinstances;
    }

    public String getSeriesdesc() {
        return seriesdesc;
    }

    public String getSeriesiuid() {
        return seriesiuid;
    }

    public String getSeriesnum() {
        return seriesnum;
    }

    public String getStudyiuid() {
        return studyiuid;
    }

    public String getThumbsURL() {
        return thumbsURL;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setBodypart(String bodypart) {
        this.bodypart = bodypart;
    }

    public void setModality(String modality) {
        this.modality = modality;
    }

    public void setNumberofinstances(int numberofinstances) {
        this.numberofinstances = numberofinstances;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setSeriesdesc(String seriesdesc) {
        this.seriesdesc = seriesdesc;
    }

    public void setSeriesiuid(String seriesiuid) {
        this.seriesiuid = seriesiuid;
    }

    public void setSeriesnum(String seriesnum) {
        this.seriesnum = seriesnum;
    }

    public void setStudyiuid(String studyiuid) {
        this.studyiuid = studyiuid;
    }

    public void setThumbsURL(String thumbsURL) {
        this.thumbsURL = thumbsURL;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings and an int are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(studyiuid);
        dest.writeString(seriesiuid);
        dest.writeString(seriesnum);
        // The instance count is the only non-string value in the parcel, written between seriesnum
        // and thumbsURL.
        dest.writeInt(numberofinstances);
        dest.writeString(thumbsURL);
        dest.writeString(modality);
    }


}
