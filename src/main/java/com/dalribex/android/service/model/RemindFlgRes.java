/*
 * Reply with only message, errCode and status; there is no payload field, so Gson skips a data key
 * in the JSON.
 */
package com.dalribex.android.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.android.service.ResBase;

public class RemindFlgRes extends ResBase<RemindFlgRes> {
    @SerializedName("errCode")
    public int errCode;
    @SerializedName("message")
    public String message;
    @SerializedName("status")
    public int status;
}
