/*
 * Fragment for the patient image screen that copies the study uid, modality and study data from
 * its PatientImageActivity host in onCreate. Subclasses read these fields instead of asking the
 * activity. The host must be a PatientImageActivity, or the cast fails.
 */
package com.nortavio.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortavio.activity.PatientImageActivity;
import com.nortavio.bean.StudyDataBen;

public class BaseFragment extends Fragment {

    protected FragmentActivity activity;
    public PatientImageActivity patientImageActivity;
    public String studyUid;
    protected String modality;
    protected StudyDataBen studyData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        patientImageActivity = (PatientImageActivity) getActivity();
        // Read once in onCreate, so later changes on the activity are not seen.
        studyUid = patientImageActivity.getStudyUid();
        modality = patientImageActivity.getModality();
        studyData = patientImageActivity.getStudyData();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Defers to Fragment, which supplies no view, so each subclass must build its own.
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
