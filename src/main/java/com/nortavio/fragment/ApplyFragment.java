/*
 * Shows a request form for one study and saves it. onCreateView inflates the layout and bindViews
 * finds each view, then onActivityCreated calls initPatientInfo, which fills the patient header
 * from studyData and posts InitTask on the refresh layout. Five sections reuse one included
 * layout, so each section's title and edit box are looked up inside that section. Clicks open the
 * voice or attachment screen for the study UID, or check the chief complaint and send every field
 * to ApiClient.saveExam with saveCallback.
 */
package com.nortavio.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortavio.AppContext;
import com.nortavio.R;
import com.nortavio.activity.AttachmentActivity;
import com.nortavio.activity.VoiceActivity;
import com.nortavio.api.ApiClient;
import com.nortavio.api.HistoryCallback;
import com.nortavio.base.BaseFragment;
import com.nortavio.bean.ExamBen;
import com.nortavio.util.CommonUtils;

import java.util.ArrayList;

public class ApplyFragment extends BaseFragment implements View.OnClickListener {
	SwipeRefreshLayout refreshLayout;
	private View jcbwSection;
	private View jcffSection;
	private View sqxxSection;
	private View bsxxSection;
	private View qtsmSection;
	private RelativeLayout voiceLayout;
	private RelativeLayout attachmentLayout;
	AppCompatButton keepButton;
	/**
	 * The two codes given to startActivityForResult, so the voice screen's result can be told
	 * apart from the attachment screen's.
	 */
	private final int voiceRequestCode = 301;
	private final int attachmentRequestCode = 302;
	TextView nameView;
	TextView sexView;
	TextView ageView;
	TextView dateTimeView;
	CheckBox yxCheckBox;
	EditText jcbwEdit;
	EditText jcffEdit;
	EditText chiefComplaintEdit;
	EditText bsxxEdit;
	EditText qtsmEdit;
	TextView voiceNumberView;
	TextView attachmentNumberView;
	private SharedPreferences preferences;
	/**
	 * Both callbacks are built when the fragment is constructed and hold a reference to it;
	 * saveCallback receives the saveExam result.
	 */
	HistoryCallback queryCallback = new QueryCallbackImpl(this);
	private HistoryCallback saveCallback = new SaveCallbackImpl(this);
	ExamBen exam;
	ArrayList<String> permissionList;

	private void initPatientInfo() {
		preferences = AppContext.getPrefs("qmsoft_report");
		//请求数据
		refreshLayout.postDelayed(new InitTask(this), 200);
		// studyData must already be set when onActivityCreated runs, or these calls fail.
		nameView.setText(studyData.getPatientname());
		ageView.setText(studyData.getPatientage());
		dateTimeView.setText(studyData.getStudydatetime());
		sexView.setText(studyData.getPatientsex());
	}

	private void bindViews(View rootView) {
		//下拉刷新
		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_apply);
		jcbwSection = rootView.findViewById(R.id.in_jcbw);
		jcffSection = rootView.findViewById(R.id.in_jcff);
		sqxxSection = rootView.findViewById(R.id.in_sqxx);
		bsxxSection = rootView.findViewById(R.id.in_bsxx);
		qtsmSection = rootView.findViewById(R.id.in_qtsm);
		voiceLayout = (RelativeLayout) rootView.findViewById(R.id.rl_voice);
		attachmentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_attachment);
		keepButton = (AppCompatButton) rootView.findViewById(R.id.btn_keep);
		voiceNumberView = (TextView) rootView.findViewById(R.id.tv_voice_number);
		attachmentNumberView = (TextView) rootView.findViewById(R.id.tv_attachment_number);
		//基本信息
		nameView = (TextView) rootView.findViewById(R.id.tv_name);
		sexView = (TextView) rootView.findViewById(R.id.tv_sex);
		ageView = (TextView) rootView.findViewById(R.id.tv_age);
		dateTimeView = (TextView) rootView.findViewById(R.id.tv_datatime);
		//检查部位
		TextView jcbw_title = (TextView) jcbwSection.findViewById(R.id.tv_title);
		//检查方法
		TextView jcff_title = (TextView) jcffSection.findViewById(R.id.tv_title);
		//申请信息
		TextView sqxx_title = (TextView) sqxxSection.findViewById(R.id.tv_title);
		//病史信息
		TextView bsxx_title = (TextView) bsxxSection.findViewById(R.id.tv_title);
		//其他说明
		TextView qtsm_title = (TextView) qtsmSection.findViewById(R.id.tv_title);
		//急诊
		yxCheckBox = (CheckBox) sqxxSection.findViewById(R.id.cb_yx);
		//检查部位
		jcbwEdit = (EditText) jcbwSection.findViewById(R.id.et_content);
		//检查方法
		jcffEdit = (EditText) jcffSection.findViewById(R.id.et_content);
		//主诉
		chiefComplaintEdit = (EditText) sqxxSection.findViewById(R.id.et_content);
		//病史信息
		bsxxEdit = (EditText) bsxxSection.findViewById(R.id.et_content);
		//其他说明
		qtsmEdit = (EditText) qtsmSection.findViewById(R.id.et_content);

		// Only the sqxx section shows its checkbox, which serves as the emergency flag sent on
		// save.
		yxCheckBox.setVisibility(View.VISIBLE);
		yxCheckBox.setText(R.string.jizheng);
		jcbw_title.setText(R.string.jcbw);
		jcff_title.setText(R.string.jcff);
		sqxx_title.setText(R.string.zhusu);
		bsxx_title.setText(R.string.bsxx);
		qtsm_title.setText(R.string.qita);
		keepButton.setSupportBackgroundTintList(getResources().getColorStateList(R.color.cr_btn_login));
		//edittext
		jcbwEdit.setLines(1);
		chiefComplaintEdit.setMinLines(2);
		bsxxEdit.setMinLines(2);
		qtsmEdit.setMinLines(2);
		//设置监听
		voiceLayout.setOnClickListener(this);
		attachmentLayout.setOnClickListener(this);
		keepButton.setOnClickListener(this);
		refreshLayout.setColorSchemeResources(R.color.blue_title, R.color.red, R.color.gray, R.color.light_blue);
		refreshLayout.setOnRefreshListener(new RefreshListener(this));
	}

	/**
	 * Returns false when permissionList is null or has no equal entry. item itself must not be null,
	 * since equals is called on it.
	 */
	private boolean containsItem(String item) {
		if (permissionList != null) {
			for (String str : permissionList) {
				// equals is called on item, so null entries in the list are tolerated and simply
				// do not match.
				if (item.equals(str)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initPatientInfo();
	}

	@Override
	public void onClick(View v) {
		// Only the voice and attachment cases use this Intent; the save case ignores it.
		Intent intent = new Intent();
		switch (v.getId()) {
			//语音备注
			case R.id.rl_voice:
				//点击语音备注按钮后
				intent.setClass(patientImageActivity, VoiceActivity.class);
				// Both screens get the same two extras: "exam" under qmsoft_requst and the current
				// study UID.
				intent.putExtra("qmsoft_requst", "exam");
				intent.putExtra("studyiuid", studyUid);
				startActivityForResult(intent, voiceRequestCode);
				break;
			case R.id.rl_attachment:
				intent.setClass(patientImageActivity, AttachmentActivity.class);
				intent.putExtra("qmsoft_requst", "exam");
				intent.putExtra("studyiuid", studyUid);
				startActivityForResult(intent, attachmentRequestCode);
				break;
			//点击保存按钮
			case R.id.btn_keep:
				/** 保存申请单信息 */
				String zhusu = chiefComplaintEdit.getText().toString();
				// Nothing is sent when the chief complaint is judged empty; only a toast appears.
				if (CommonUtils.isEmpty(zhusu)) {
					AppContext.showToast("主诉不能为空");
				} else {
					patientImageActivity.showMessage("正在保存数据...");
					// The loading indicator stays up after this method returns; the outcome
					// arrives later through saveCallback.
					patientImageActivity.showLoading();
					// Name and age are trimmed, but the free-text fields are sent exactly as
					// typed.
					String pName = nameView.getText().toString().trim();
					String pAge = ageView.getText().toString().trim();
					String jcbw = jcbwEdit.getText().toString();
					String jcff = jcffEdit.getText().toString();
					String qtsm = qtsmEdit.getText().toString();
					String bsxx = bsxxEdit.getText().toString();
					// A checked box sends "1" and an unchecked one "0".
					String jizhen = yxCheckBox.isChecked() ? "1" : "0";
					ApiClient.saveExam("ApplyFragment", studyUid, pName, pAge, jcbw,
							jcff, zhusu, bsxx, qtsm, jizhen,
							AppContext.loadUserInfo(), saveCallback);
				}
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View mainView;
		// Inflating with a null root means the layout's root layout_* attributes are not applied
		// against a parent.
		mainView = View.inflate(getActivity(), R.layout.fragment_apply, null);
		bindViews(mainView);
		return mainView;
	}

}
