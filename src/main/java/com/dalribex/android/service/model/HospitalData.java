/*
 * One hospital with its id, name and nested departments, as an element of HospitalRes.dataList.
 */
package com.dalribex.android.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.android.service.ResBase;

import java.util.ArrayList;

public class HospitalData extends ResBase<HospitalData> {
    @SerializedName("name")
    public String name;
    /**
     * Null if the JSON omits departmentList, so iterate only after a null check.
     */
    @SerializedName("departmentList")
    public ArrayList<DepartData> departmentList;
    @SerializedName("id")
    public String id;
}
