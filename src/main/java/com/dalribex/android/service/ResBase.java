/*
 * Response wrapper that maps only the "content" key into Content.
 */
package com.dalribex.android.service;

import com.google.gson.annotations.SerializedName;

public class ResBase<T> {
	
	@SerializedName("content")
	public T Content;

}
