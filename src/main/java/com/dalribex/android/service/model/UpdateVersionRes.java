/*
 * Version reply envelope with one UpdateVersionData under data; data is null when the JSON carries
 * no data object.
 */
package com.dalribex.android.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.android.service.ResBase;

public class UpdateVersionRes extends ResBase<UpdateVersionRes> {
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public UpdateVersionData data;
    @SerializedName("errCode")
    public int errCode;
    @SerializedName("status")
    public int status;
}
