/*
 * Reply holding message, errCode and status; numeric fields left at 0 can't tell an absent key
 * from a sent 0.
 */
package com.dalribex.android.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.android.service.ResBase;

public class SetPasswordRes extends ResBase<SetPasswordRes> {
    @SerializedName("errCode")
    public int errCode;
    @SerializedName("message")
    public String message;
    @SerializedName("status")
    public int status;
}
