package com.dalribex.android.util;

/**
 * 日期选择的数据。Only the type of BaseActivity.dateWheelData; no code reads or fills it.
 */
public class DateWheelData {
}
