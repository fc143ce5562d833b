/*
 * One department entry, an id and a display name, nested in HospitalData.departmentList.
 */
package com.dalribex.android.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.android.service.ResBase;

public class DepartData extends ResBase<DepartData> {
    @SerializedName("name")
    public String name;
    @SerializedName("id")
    public String id;
}
