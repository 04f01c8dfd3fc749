/*
 * Parses the exam reply as a JSON object with keys exam, permissions, voiceCount and
 * attachmentCount, and copies them into ApplyFragment's fields and form views.
 */
package com.nortavio.fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortavio.AppContext;
import com.nortavio.api.HistoryCallback;
import com.nortavio.bean.ExamBen;
import com.nortavio.bean.ExamStudyBen;

import java.util.ArrayList;

/**
 * Fills the request form from the server's exam, with the permissions and the voice and
 * attachment counts.
 */
class QueryCallbackImpl extends HistoryCallback {
	private ApplyFragment fragment;

	QueryCallbackImpl(ApplyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(StringBuffer data) {
		// The spinner stops before parsing, so a reply that fails to parse still leaves it off.
		fragment.refreshLayout.setRefreshing(false);
		JSONObject result = JSON.parseObject(data.toString());
		ExamBen exam = result.getObject("exam", ExamBen.class);
		fragment.exam = exam;
		// The reply must carry a permissions array; fastjson's getJSONArray gives null when the
		// key is absent.
		fragment.permissionList = new ArrayList<>(result.getJSONArray("permissions").toJavaList(String.class));
		// getIntValue gives 0 for a missing count, so the label then shows "0".
		fragment.voiceNumberView.setText(result.getIntValue("voiceCount") + "");
		fragment.attachmentNumberView.setText(result.getIntValue("attachmentCount") + "");
		// With no exam only the counts and permissions are filled, and the form keeps its earlier
		// text.
		if (exam == null)
			return;
		ExamStudyBen study = exam.getStudy();
		if (study != null) {
			fragment.jcbwEdit.setText(study.getStudydesc());
			fragment.jcffEdit.setText(study.getStudymethod());
		}
		fragment.chiefComplaintEdit.setText(exam.getSymptom());
		fragment.bsxxEdit.setText(exam.getMedical_history());
		fragment.qtsmEdit.setText(exam.getOtherdesc());
		// The urgent box is checked only when emergency is exactly the string "1"; null or any
		// other value unchecks it.
		fragment.yxCheckBox.setChecked("1".equals(exam.getEmergency()));
	}

	@Override
	public void onMessage(String message) {
		// A server message is handled exactly as a failure.
		onFailure(message);
	}

	@Override
	public void onFailure(String message) {
		fragment.refreshLayout.setRefreshing(false);
		AppContext.showToast(message);
	}
}
