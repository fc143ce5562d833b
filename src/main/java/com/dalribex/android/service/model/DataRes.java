/*
 * Generic reply whose data payload is a plain string, so a JSON object or array under that key
 * fails to bind.
 */
package com.dalribex.android.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.android.service.ResBase;

public class DataRes extends ResBase<DataRes> {

    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public String data;
    @SerializedName("errCode")
    public int errCode;
    @SerializedName("status")
    public int status;

}
