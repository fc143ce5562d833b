/*
 * Reply holding message, errCode and status with no data field, unlike MsgReadRes, which also
 * binds a string data payload.
 */
package com.dalribex.android.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.android.service.ResBase;

public class SetReadMsgRes extends ResBase<SetReadMsgRes> {
    @SerializedName("errCode")
    public int errCode;
    @SerializedName("message")
    public String message;
    @SerializedName("status")
    public int status;
}
