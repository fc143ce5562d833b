/*
 * A hospital-and-department pair listed under serviceRelaOfPz in AttendantInfoData; its fields
 * match FindDoctorData exactly, but the two types stay separate.
 */
package com.dalribex.android.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.android.service.ResBase;

public class FindDiagnosisData extends ResBase<FindDiagnosisData> {
    @SerializedName("departId")
    public String departId;
    @SerializedName("hospitalName")
    public String hospitalName;
    @SerializedName("hospitalId")
    public String hospitalId;
    @SerializedName("departName")
    public String departName;
}
