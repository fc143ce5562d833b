/*
 * Gson request envelope serialized with "header" and "content" keys around a typed payload.
 */
package com.dalribex.android.service;

import com.google.gson.annotations.SerializedName;

public class ReqBase<T> {
	
	@SerializedName("header")
	public ReqHeader Header;
	
	@SerializedName("content")
	public T Content;

	/**
	 * Creates the header up front so callers can set Action and Info without a null check.
	 */
	public ReqBase() {
		this.Header = new ReqHeader();
	}
}
