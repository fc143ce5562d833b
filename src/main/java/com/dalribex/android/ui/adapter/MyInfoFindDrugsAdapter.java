/*
 * Rows for FindDrugsData showing only the region name. Deleting asks with the
 * view_person_delete_address_value prompt.
 */
package com.dalribex.android.ui.adapter;

import com.dalribex.android.R;
import com.dalribex.android.service.model.FindDrugsData;
import com.dalribex.android.ui.BaseActivity;

import java.util.ArrayList;

/**
 * The find-medicine service: a row per region.
 */
public class MyInfoFindDrugsAdapter extends MyInfoFindAdapter<FindDrugsData> {

	public MyInfoFindDrugsAdapter(BaseActivity content, ArrayList<FindDrugsData> list) {
		super(content, list, R.string.view_person_delete_address_value);
	}

	@Override
	protected String rowText(FindDrugsData item) {
		return item.regionName;// 地区
	}
}
