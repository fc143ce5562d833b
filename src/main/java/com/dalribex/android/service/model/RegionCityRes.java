/*
 * Region-list reply; unlike the other list replies here, its field keeps the JSON key's name,
 * data, rather than a List-suffixed name.
 */
package com.dalribex.android.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.android.service.ResBase;

import java.util.ArrayList;

public class RegionCityRes  extends ResBase<RegionCityRes> {
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public ArrayList<RegionCityData> data;
    @SerializedName("errCode")
    public int errCode;
    @SerializedName("status")
    public int status;
}
