/*
 * Describes one app package version as strings: its number and name, platform, size, download
 * location, change notes and a force-upgrade flag.
 */
package com.dalribex.android.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.android.service.ResBase;

public class UpdateVersionData extends ResBase<UpdateVersionData> {
    /**
     * versionNo is text, so ordering versions needs numeric parsing; as strings, "10" sorts before
     * "9".
     */
    @SerializedName("versionNo")
    public String versionNo;
    @SerializedName("platform")
    public String platform;
    @SerializedName("packageName")
    public String packageName;
    @SerializedName("fileSize")
    public String fileSize;
    @SerializedName("downloadUrl")
    public String downloadUrl;
    @SerializedName("packagePath")
    public String packagePath;
    /**
     * The force flag is a String to compare by text; null means the key was absent.
     */
    @SerializedName("isForceUpgrade")
    public String isForceUpgrade;
    @SerializedName("versionName")
    public String versionName;
    @SerializedName("status")
    public String status;
    @SerializedName("updContent")
    public String updContent;
}
