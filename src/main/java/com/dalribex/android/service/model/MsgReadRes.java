/*
 * Reply whose data payload is a single string, with message, errCode and status alongside; same
 * layout as DataRes.
 */
package com.dalribex.android.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.android.service.ResBase;

public class MsgReadRes extends ResBase<MsgReadRes> {
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public String data;
    @SerializedName("errCode")
    public int errCode;
    @SerializedName("status")
    public int status;
}
