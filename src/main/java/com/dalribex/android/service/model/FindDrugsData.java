/*
 * A region id and name listed under serviceRelaOfMedicine in AttendantInfoData, with no hospital
 * fields.
 */
package com.dalribex.android.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.android.service.ResBase;

public class FindDrugsData extends ResBase<FindDrugsData> {
    @SerializedName("regionId")
    public String regionId;
    @SerializedName("regionName")
    public String regionName;
}
