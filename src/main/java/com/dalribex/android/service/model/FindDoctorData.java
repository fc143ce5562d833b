/*
 * A hospital-and-department pair listed under serviceRelaOfDoctor in AttendantInfoData; ids are
 * bound as strings even if the JSON sends numbers.
 */
package com.dalribex.android.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.android.service.ResBase;

public class FindDoctorData extends ResBase<FindDoctorData> {
    @SerializedName("departId")
    public String departId;
    @SerializedName("hospitalName")
    public String hospitalName;
    @SerializedName("hospitalId")
    public String hospitalId;
    @SerializedName("departName")
    public String departName;
}
