/*
 * Holds the logged-in user's profile fields, the version-update fields, the unread message types
 * and a bitmap cache keyed by string, all in one lazily created instance. Plain setters replace
 * the fields and getters read them; clearAllData resets all of them in one call. The unread list
 * and the bitmap map are handed out by reference, so callers change the shared collections
 * directly.
 */
package com.dalribex.android.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 当前登录用户和会话的数据，整个进程共用一份
 */
public class DataUtil {

	private static DataUtil instance;

	private String id;
	private String myPicUrl;
	private String name;
	private String mobile;
	private String sex;
	private String remindFlg;
	private String pushType;
	private String versionName;
	private String versionContent;
	private String downUrl;
	private boolean isUpdate;
	// The list and the map are emptied, never replaced, so callers may use them without a null test.
	private ArrayList<String> unreadMsgType = new ArrayList<String>();
	/**
	 * SoftReference values let the garbage collector reclaim a bitmap under memory pressure. A key
	 * can still be present while its get() returns null.
	 */
	private HashMap<String, SoftReference<Bitmap>> mBitmap = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * synchronized makes the null check and the creation one step, so threads calling at the same
	 * moment get the same instance.
	 */
	public static synchronized DataUtil getInstance() {
		if (instance == null) {
			instance = new DataUtil();
		}
		return instance;
	}

	/**
	 * 退出或注销时清空所有数据
	 */
	public void clearAllData() {
		id = null;
		myPicUrl = null;
		name = null;
		mobile = null;
		sex = null;
		remindFlg = null;
		pushType = null;
		versionName = null;
		versionContent = null;
		downUrl = null;
		// isUpdate returns to its default, false.
		isUpdate = false;
		// Clearing in place keeps the references callers already hold valid; they see the emptied
		// collections.
		unreadMsgType.clear();
		mBitmap.clear();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMyPicUrl() {
		return myPicUrl;
	}

	public void setMyPicUrl(String myPicUrl) {
		this.myPicUrl = myPicUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getRemindFlg() {
		return remindFlg;
	}

	public void setRemindFlg(String remindFlg) {
		this.remindFlg = remindFlg;
	}

	public String getPushType() {
		return pushType;
	}

	public void setPushType(String pushType) {
		this.pushType = pushType;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersionContent() {
		return versionContent;
	}

	public void setVersionContent(String versionContent) {
		this.versionContent = versionContent;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public void setUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	public ArrayList<String> getUnreadMsgType() {
		return unreadMsgType;
	}

	public HashMap<String, SoftReference<Bitmap>> getmBitmap() {
		return mBitmap;
	}
}
