/*
 * One message entry: an id, title, content, creation time and a status code paired with its
 * display name, all bound as strings.
 */
package com.dalribex.android.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.android.service.ResBase;

public class SettingMessageData extends ResBase<SettingMessageData> {
    @SerializedName("createdOn")
    public String createdOn;
    @SerializedName("id")
    public String id;
    @SerializedName("msgContent")
    public String msgContent;
    @SerializedName("msgTitle")
    public String msgTitle;
    /**
     * status and statusName are separate keys, and nothing here keeps them consistent.
     */
    @SerializedName("status")
    public String status;
    @SerializedName("statusName")
    public String statusName;
}
