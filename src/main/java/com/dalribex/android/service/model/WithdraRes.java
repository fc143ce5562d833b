/*
 * Reply with only errCode, message and status; Gson ignores any other keys in the JSON.
 */
package com.dalribex.android.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.android.service.ResBase;

public class WithdraRes extends ResBase<WithdraRes> {
    @SerializedName("errCode")
    public int errCode;
    @SerializedName("message")
    public String message;
    @SerializedName("status")
    public int status;
}
