/*
 * Reply with only errCode, message and status; an absent int key reads as 0.
 */
package com.dalribex.android.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.android.service.ResBase;

public class ReceiveRes  extends ResBase<ReceiveRes>{
    @SerializedName("errCode")
    public int errCode;
    @SerializedName("message")
    public String message;
    @SerializedName("status")
    public int status;
}
