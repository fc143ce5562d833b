/*
 * Rows for FindDoctorData: hospital and department names joined by two spaces. Deleting asks with
 * the same hospital prompt as the diagnosis list.
 */
package com.dalribex.android.ui.adapter;

import com.dalribex.android.R;
import com.dalribex.android.service.model.FindDoctorData;
import com.dalribex.android.ui.BaseActivity;

import java.util.ArrayList;

/**
 * The find-doctor service: a row per hospital and department.
 */
public class MyInfoFindDoctorAdapter extends MyInfoFindAdapter<FindDoctorData> {

	public MyInfoFindDoctorAdapter(BaseActivity content, ArrayList<FindDoctorData> list) {
		super(content, list, R.string.view_person_delete_hospital_value);
	}

	@Override
	protected String rowText(FindDoctorData item) {
		return item.hospitalName + "  " + item.departName;// 医院+科室
	}
}
