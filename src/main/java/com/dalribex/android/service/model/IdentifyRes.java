/*
 * Reply with message, errCode and status and no data field, so Gson ignores any data key the
 * server sends.
 */
package com.dalribex.android.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.android.service.ResBase;

public class IdentifyRes extends ResBase<IdentifyRes> {
    @SerializedName("errCode")
    public int errCode;
    @SerializedName("message")
    public String message;
    @SerializedName("status")
    public int status;
}
