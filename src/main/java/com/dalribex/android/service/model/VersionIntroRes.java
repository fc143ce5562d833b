/*
 * Reply with a list of VersionIntroData under data; Gson fills dataList in the array's order, and
 * a field stays null where an element omits its key.
 */
package com.dalribex.android.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.android.service.ResBase;

import java.util.ArrayList;

public class VersionIntroRes extends ResBase<VersionIntroRes> {
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public ArrayList<VersionIntroData> dataList;
    @SerializedName("errCode")
    public int errCode;
    @SerializedName("status")
    public int status;
}
