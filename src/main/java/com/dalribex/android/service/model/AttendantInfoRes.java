/*
 * Wraps the attendant-profile reply: a message, a numeric errCode and status, and the nested
 * AttendantInfoData under the key data.
 */
package com.dalribex.android.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.android.service.ResBase;

public class AttendantInfoRes extends ResBase<AttendantInfoRes> {
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public AttendantInfoData data;
    @SerializedName("errCode")
    public int errCode;
    @SerializedName("status")
    public int status;
}
