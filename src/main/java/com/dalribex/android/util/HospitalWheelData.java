package com.dalribex.android.util;

import com.dalribex.android.service.model.DepartData;
import com.dalribex.android.service.model.HospitalData;
import com.dalribex.android.service.model.HospitalRes;

import java.util.HashMap;
import java.util.Map;

/**
 * 医院和科室滚轮的数据：mHospitalDatas[i] is the name of dataList.get(i), and the departments of
 * that name are listed in the order of its departmentList.
 */
public class HospitalWheelData {

	private static HospitalWheelData instance;

	private HospitalRes hospitalRes;

	/** 所有医院名称 */
	public String[] mHospitalDatas;

	/** 医院名称 - 该医院的科室名称 */
	private Map<String, String[]> mDepartDatasMap = new HashMap<String, String[]>();

	public static synchronized HospitalWheelData getInstance(HospitalRes hospitalRes) {
		if (instance == null) {
			instance = new HospitalWheelData();
		}
		instance.hospitalRes = hospitalRes;
		return instance;
	}

	/**
	 * 解析医院和科室
	 */
	public void initHospital() {
		mDepartDatasMap.clear();
		int count = hospitalRes.dataList == null ? 0 : hospitalRes.dataList.size();
		mHospitalDatas = new String[count];
		for (int i = 0; i < count; i++) {
			HospitalData hospital = hospitalRes.dataList.get(i);
			mHospitalDatas[i] = hospital.name;
			// A hospital without departments gets no entry; the caller then shows one empty row.
			if (hospital.departmentList == null || hospital.departmentList.isEmpty()) {
				continue;
			}
			String[] departs = new String[hospital.departmentList.size()];
			for (int j = 0; j < departs.length; j++) {
				DepartData depart = hospital.departmentList.get(j);
				departs[j] = depart.name;
			}
			mDepartDatasMap.put(hospital.name, departs);
		}
	}

	public Map<String, String[]> getmDepartDatasMap() {
		return mDepartDatasMap;
	}

	public void clearData() {
		mDepartDatasMap.clear();
		mHospitalDatas = null;
		hospitalRes = null;
	}
}
