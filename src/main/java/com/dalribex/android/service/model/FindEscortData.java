/*
 * A hospital id and name listed under serviceRelaOfNursingWorker in AttendantInfoData, without
 * department fields.
 */
package com.dalribex.android.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.android.service.ResBase;

public class FindEscortData extends ResBase<FindEscortData> {
    @SerializedName("hospitalName")
    public String hospitalName;
    @SerializedName("hospitalId")
    public String hospitalId;
}
