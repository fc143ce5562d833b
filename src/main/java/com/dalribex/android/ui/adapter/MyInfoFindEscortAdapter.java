/*
 * Rows for FindEscortData showing only the hospital name. Deleting asks with the
 * view_person_delete_hospital_one_value prompt.
 */
package com.dalribex.android.ui.adapter;

import com.dalribex.android.R;
import com.dalribex.android.service.model.FindEscortData;
import com.dalribex.android.ui.BaseActivity;

import java.util.ArrayList;

/**
 * The escort service: a row per hospital.
 */
public class MyInfoFindEscortAdapter extends MyInfoFindAdapter<FindEscortData> {

	public MyInfoFindEscortAdapter(BaseActivity content, ArrayList<FindEscortData> list) {
		super(content, list, R.string.view_person_delete_hospital_one_value);
	}

	@Override
	protected String rowText(FindEscortData item) {
		return item.hospitalName;// 医院
	}
}
