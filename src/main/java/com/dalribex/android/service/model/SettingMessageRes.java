/*
 * Message-list reply; the JSON array under data becomes dataList of SettingMessageData, which is
 * null if the key is missing and empty for an empty array.
 */
package com.dalribex.android.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.android.service.ResBase;

import java.util.ArrayList;

public class SettingMessageRes extends ResBase<SettingMessageRes> {
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public ArrayList<SettingMessageData> dataList;
    @SerializedName("errCode")
    public int errCode;
    @SerializedName("status")
    public int status;
}
