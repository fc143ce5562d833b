/*
 * One region entry, an id and a name, both strings, listed in RegionCityRes.data.
 */
package com.dalribex.android.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.android.service.ResBase;

public class RegionCityData extends ResBase<RegionCityData> {
    @SerializedName("name")
    public String name;
    @SerializedName("id")
    public String id;
}
