/*
 * Reply carrying only message, errCode and status; Gson matches keys by name, so the field order
 * differing from other replies is harmless.
 */
package com.dalribex.android.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.android.service.ResBase;

public class FeedBackRes extends ResBase<FeedBackRes> {
    @SerializedName("errCode")
    public int errCode;
    @SerializedName("message")
    public String message;
    @SerializedName("status")
    public int status;
}
