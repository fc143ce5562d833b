/*
 * Rows for FindDiagnosisData: each row shows the hospital and department names joined by two
 * spaces. Deleting asks with the view_person_delete_hospital_value prompt.
 */
package com.dalribex.android.ui.adapter;

import com.dalribex.android.R;
import com.dalribex.android.service.model.FindDiagnosisData;
import com.dalribex.android.ui.BaseActivity;

import java.util.ArrayList;

/**
 * The accompany service: a row per hospital and department.
 */
public class MyInfoFindDiagnosisAdapter extends MyInfoFindAdapter<FindDiagnosisData> {

	public MyInfoFindDiagnosisAdapter(BaseActivity content, ArrayList<FindDiagnosisData> list) {
		super(content, list, R.string.view_person_delete_hospital_value);
	}

	@Override
	protected String rowText(FindDiagnosisData item) {
		return item.hospitalName + "  " + item.departName;// 医院+科室
	}
}
