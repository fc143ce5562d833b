/*
 * Error reply with the same four keys as DataRes; int fields absent from the JSON stay 0, which
 * can't be told apart from a sent 0.
 */
package com.dalribex.android.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.android.service.ResBase;

public class ErrorRes extends ResBase<ErrorRes> {
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public String data;
    @SerializedName("errCode")
    public int errCode;
    @SerializedName("status")
    public int status;
}
