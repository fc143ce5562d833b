/*
 * Carries only the message, errCode and status of the reply; it has no field for a data payload.
 */
package com.dalribex.android.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.android.service.ResBase;

public class BindCardRes extends ResBase<BindCardRes> {
    @SerializedName("errCode")
    public int errCode;
    @SerializedName("message")
    public String message;
    @SerializedName("status")
    public int status;
}
