/*
 * Hospital-list reply; the JSON array under data is bound to dataList as HospitalData elements,
 * each with its own DepartData list.
 */
package com.dalribex.android.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.android.service.ResBase;

import java.util.ArrayList;

public class HospitalRes extends ResBase<HospitalRes> {
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public ArrayList<HospitalData> dataList;
    @SerializedName("errCode")
    public int errCode;
    @SerializedName("status")
    public int status;
}
