/*
 * Login reply envelope; the nested LoginData, and with it the token, is null unless the JSON
 * carries a data object.
 */
package com.dalribex.android.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.android.service.ResBase;

public class LoginRes extends ResBase<LoginRes> {
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public LoginData data;
    @SerializedName("errCode")
    public int errCode;
    @SerializedName("status")
    public int status;
}
