/*
 * Session details returned on login: the user's identity, contact and picture fields, a token
 * string, and the list of unread message types.
 */
package com.dalribex.android.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.android.service.ResBase;

import java.util.ArrayList;

public class LoginData extends ResBase<LoginData> {
    @SerializedName("status")
    public String status;
    @SerializedName("name")
    public String name;
    @SerializedName("remindFlg")
    public String remindFlg;
    @SerializedName("myPicUrl")
    public String myPicUrl;
    @SerializedName("id")
    public String id;
    @SerializedName("hospital")
    public String hospital;
    @SerializedName("token")
    public String token;
    /**
     * Bound from a JSON array of strings; null when the key is absent, empty when the server sends
     * an empty array.
     */
    @SerializedName("unreadMsgType")
    public ArrayList<String> unreadMsgType;
    @SerializedName("mobile")
    public String mobile;
}
