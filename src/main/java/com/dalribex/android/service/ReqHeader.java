/*
 * Request header whose fields serialize as "action" and "info".
 */
package com.dalribex.android.service;

import com.google.gson.annotations.SerializedName;

public class ReqHeader {
	@SerializedName("action")
	public String Action;
	
	@SerializedName("info")
	public String Info;
}
