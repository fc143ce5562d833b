/*
 * Runs user-account and profile requests off the calling thread and hands each result back through
 * a callback. Every method has the same shape. It calls onPreRun on the caller's thread, then
 * starts a fresh Thread that calls one UserService method. In a finally block, that thread posts
 * onPostRun with the result through runInUI, inherited from BasePresenter. Calls share no state,
 * since each result lives in a field of its own anonymous Thread. Because the post sits in
 * finally, the callback fires even when the service call throws, and it then receives null.
 */
package com.dalribex.android.peresenter;

import com.dalribex.android.service.UserService;
import com.dalribex.android.service.model.AttendantInfoRes;
import com.dalribex.android.service.model.DataRes;
import com.dalribex.android.service.model.FeedBackRes;
import com.dalribex.android.service.model.HospitalRes;
import com.dalribex.android.service.model.IdentifyRes;
import com.dalribex.android.service.model.LoginRes;
import com.dalribex.android.service.model.LogoutRes;
import com.dalribex.android.service.model.MsgReadRes;
import com.dalribex.android.service.model.RegionCityRes;
import com.dalribex.android.service.model.SetReadMsgRes;
import com.dalribex.android.service.model.SettingMessageRes;
import com.dalribex.android.service.model.UpdateVersionRes;
import com.dalribex.android.service.model.VersionIntroRes;

import java.io.File;

/**
 * Every method shown is static and keeps no state between calls; a null callback is allowed and
 * makes the request still run with its outcome discarded.
 */
public class UserPresenter extends BasePresenter {

	/**
	 * 验证码验证
	 * @param mLoadDataRunUI
	 * @param tel
	 */
	public static void identifyPresenter(final ILoadDataUIRunnadle mLoadDataRunUI, final String tel) 
	{
		// onPreRun runs synchronously on the caller's thread before the worker starts, so it
		// always completes before this call's onPostRun is posted.
		if (mLoadDataRunUI != null) 
		{
			mLoadDataRunUI.onPreRun(); // 在前台更新进行初始化处理的函数
		}
		Thread thread = new Thread() {
			// The result is a field of the anonymous Thread so the posted Runnable can read it; it
			// stays null if identifySrivice throws.
			IdentifyRes identifyRes = null;
			public void run() {
				try {
					identifyRes = UserService.identifySrivice(tel);
				} finally {
					// Posting from finally means onPostRun is posted on success or failure; an
					// exception from the service still leaves run after the post and ends this
					// worker thread uncaught.
					runInUI(new Runnable() {
						public void run() {
							// The callback is final and was already checked before the thread
							// started; this check repeats it so a null callback also skips
							// delivery.
							if (mLoadDataRunUI != null)
								mLoadDataRunUI.onPostRun(identifyRes);
						}
					});
				}
			}
		};
		// Each call starts a new thread with no limit, queue or cancel, so results of overlapping
		// calls can arrive in any order.
		thread.start(); // 开启线程
	}
	
	/**
	 * 验证码验证
	 * @param mLoadDataRunUI
	 * @param tel
	 * @param identifyCode
	 * @param os
	 * @param devToken
	 * @param osVersion
	 * @param registrationId
	 */
	public static void loginPresenter(final ILoadDataUIRunnadle mLoadDataRunUI, final String tel,final String identifyCode,
			final String os,final String devToken,final String osVersion,final String registrationId) 
	{
		if (mLoadDataRunUI != null) 
		{
			mLoadDataRunUI.onPreRun(); // 在前台更新进行初始化处理的函数
		}
		Thread thread = new Thread() {
			// Same pattern as identifyPresenter; all six login arguments pass unchanged to
			// loginSrivice, and loginRes is null if that call throws.
			LoginRes	loginRes = null;
			public void run() {
				try {
					loginRes = UserService.loginSrivice(tel, identifyCode, os, devToken, osVersion, registrationId); // 判断verifyCode 是否正确
				} finally {
					runInUI(new Runnable() {
						public void run() {
							if (mLoadDataRunUI != null)
								mLoadDataRunUI.onPostRun(loginRes);
						}
					});
				}
			}
		};
		thread.start(); // 开启线程
	}
	
	
	/**
	 * 意见反馈
	 * @param mLoadDataRunUI
	 * @param token
	 * @param fromName
	 * @param comment
	 * @param mobile
	 */
	public static void feedbackPresenter(final ILoadDataUIRunnadle mLoadDataRunUI,final String token, final String fromName,
			final String comment,final String mobile
	) 
	{
		if (mLoadDataRunUI != null) 
		{
			mLoadDataRunUI.onPreRun(); // 在前台更新进行初始化处理的函数
		}
		Thread thread = new Thread() {
			// Holds the feedback reply; token, fromName, comment and mobile go to feedbackSrivice
			// in that order.
			FeedBackRes feedBackRes = null;
			public void run() {
				try {
					feedBackRes = UserService.feedbackSrivice(token,fromName,comment,mobile); 
				} finally {
					runInUI(new Runnable() {
						public void run() {
							if (mLoadDataRunUI != null)
								mLoadDataRunUI.onPostRun(feedBackRes);
						}
					});
				}
			}
		};
		thread.start(); // 开启线程
	}
	
	
	/**
	 * 退出登录
	 * @param mLoadDataRunUI
	 * @param token
	 */
	public static void logoutPresenter(final ILoadDataUIRunnadle mLoadDataRunUI,final String token) 
	{
		if (mLoadDataRunUI != null) 
		{
			mLoadDataRunUI.onPreRun(); // 在前台更新进行初始化处理的函数
		}
		Thread thread = new Thread() {
			LogoutRes logoutRes = null;	
			public void run() {
				try {
					// Only the token is sent; a null LogoutRes can mean either that the service
					// call threw or that it returned null.
					logoutRes = UserService.logoutSrivice(token);
				} finally {
					runInUI(new Runnable() {
						public void run() {
							if (mLoadDataRunUI != null)
								mLoadDataRunUI.onPostRun(logoutRes);
						}
					});
				}
			}
		};
		thread.start(); // 开启线程
	}
	
	
	/**
	 * 更新版本
	 * @param mLoadDataRunUI
	 * @param platform
	 * @param appUsed
	 */
	public static void updateVersionPresenter(final ILoadDataUIRunnadle mLoadDataRunUI,final String platform,final String appUsed) 
	{
		if (mLoadDataRunUI != null) 
		{
			mLoadDataRunUI.onPreRun(); // 在前台更新进行初始化处理的函数
		}
		Thread thread = new Thread() {
			UpdateVersionRes updateVersionRes= null;	
			public void run() {
				try {
					// platform and appUsed pass straight through; the reply type is
					// UpdateVersionRes, distinct from the VersionIntroRes of
					// versionIntroPresenter.
					updateVersionRes = UserService.updateVersionSrivice(platform,appUsed);
				} finally {
					runInUI(new Runnable() {
						public void run() {
							if (mLoadDataRunUI != null)
								mLoadDataRunUI.onPostRun(updateVersionRes);
						}
					});
				}
			}
		};
		thread.start(); // 开启线程
	}
	
	
	/**
	 * 获取个人信息
	 * @param mLoadDataRunUI
	 * @param token
	 */
	public static void loginInfoPresenter(final ILoadDataUIRunnadle mLoadDataRunUI,final String token) 
	{
		if (mLoadDataRunUI != null) 
		{
			mLoadDataRunUI.onPreRun(); // 在前台更新进行初始化处理的函数
		}
		Thread thread = new Thread() {
			// Reuses the LoginRes type from loginPresenter, so a callback receives the same result
			// type from both methods.
			LoginRes loginRes= null;	
			public void run() {
				try {
					loginRes = UserService.loginInfoSrivice(token);
				} finally {
					runInUI(new Runnable() {
						public void run() {
							if (mLoadDataRunUI != null)
								mLoadDataRunUI.onPostRun(loginRes);
						}
					});
				}
			}
		};
		thread.start(); // 开启线程
	}
	
	/**
	 * 上传照片（身份证、证书、头像），由urlStr决定是哪一种
	 * @param mLoadDataRunUI
	 * @param file
	 * @param token
	 * @param urlStr
	 */
	public static void UploadPicPresenter(final ILoadDataUIRunnadle mLoadDataRunUI,final File file,final String token
			,final String urlStr) 
	{
		if (mLoadDataRunUI != null) 
		{
			mLoadDataRunUI.onPreRun(); // 在前台更新进行初始化处理的函数
		}
		Thread thread = new Thread() {
			// A Boolean rather than boolean, left unset so it defaults to null: onPostRun gets the
			// value from uploadPicSrivice, or null if that call threw.
			Boolean isUpload;
			public void run() {
				try {
					// urlStr is passed through unchanged and, per the method's doc, decides which
					// kind of photo is stored; file and token are forwarded as given with no
					// checks here.
					isUpload = UserService.uploadPicSrivice( file,token,  urlStr);
				} finally {
					runInUI(new Runnable() {
						public void run() {
							if (mLoadDataRunUI != null)
								mLoadDataRunUI.onPostRun(isUpload);
						}
					});
				}
			}
		};
		thread.start(); // 开启线程
	}
	
	/**
	 * 保存陪护人信息
	 * @param mLoadDataRunUI
	 * @param token
	 * @param name
	 * @param sex
	 */
	public static void saveAttendInfoPresenter(final ILoadDataUIRunnadle mLoadDataRunUI,final String token,final String name ,final String sex) 
	{
		if (mLoadDataRunUI != null) 
		{
			mLoadDataRunUI.onPreRun(); // 在前台更新进行初始化处理的函数
		}
		Thread thread = new Thread() {
			// Shares the DataRes reply type with saveAttendantPresenter, so the callback must know
			// which of the two requests it started.
			DataRes dataRes= null;	
			public void run() {
				try {
					dataRes = UserService.saveAttendInfoSrivice(token,name,sex);
				} finally {
					runInUI(new Runnable() {
						public void run() {
							if (mLoadDataRunUI != null)
								mLoadDataRunUI.onPostRun(dataRes);
						}
					});
				}
			}
		};
		thread.start(); // 开启线程
	}
	
	/**
	 * 查询陪护人信息
	 * @param mLoadDataRunUI
	 * @param token
	 */
	public static void getAttendInfoPresenter(final ILoadDataUIRunnadle mLoadDataRunUI,final String token) 
	{
		if (mLoadDataRunUI != null) 
		{
			mLoadDataRunUI.onPreRun(); // 在前台更新进行初始化处理的函数
		}
		Thread thread = new Thread() {
			AttendantInfoRes attendantInfoRes= null;	
			public void run() {
				try {
					// A query keyed only by the token; the reply is an AttendantInfoRes, or null
					// on failure.
					attendantInfoRes = UserService.getAttendInfoSrivice(token);
				} finally {
					runInUI(new Runnable() {
						public void run() {
							if (mLoadDataRunUI != null)
								mLoadDataRunUI.onPostRun(attendantInfoRes);
						}
					});
				}
			}
		};
		thread.start(); // 开启线程
	}
	
	
	/**
	 * 地址查询
	 * @param mLoadDataRunUI
	 * @param regionId
	 */
	public static void regionCiytPresenter(final ILoadDataUIRunnadle mLoadDataRunUI,final String regionId) 
	{
		if (mLoadDataRunUI != null) 
		{
			mLoadDataRunUI.onPreRun(); // 在前台更新进行初始化处理的函数
		}
		Thread thread = new Thread() {
			RegionCityRes regionCityRes= null;	
			public void run() {
				try {
					// regionId is forwarded as a string with no parsing or validation in this
					// method.
					regionCityRes = UserService.regionCiytSrivice(regionId);
				} finally {
					runInUI(new Runnable() {
						public void run() {
							if (mLoadDataRunUI != null)
								mLoadDataRunUI.onPostRun(regionCityRes);
						}
					});
				}
			}
		};
		thread.start(); // 开启线程
	}
	
	
	/**
	 * 医院列表查询
	 * @param mLoadDataRunUI
	 * @param token
	 */
	public static void hospitalPresenter(final ILoadDataUIRunnadle mLoadDataRunUI,final String token) 
	{
		if (mLoadDataRunUI != null) 
		{
			mLoadDataRunUI.onPreRun(); // 在前台更新进行初始化处理的函数
		}
		Thread thread = new Thread() {
			HospitalRes hospitalRes= null;	
			public void run() {
				try {
					// Calls HospitalSrivice with the token alone; the result, or null, goes to
					// onPostRun.
					hospitalRes = UserService.HospitalSrivice(token);
				} finally {
					runInUI(new Runnable() {
						public void run() {
							if (mLoadDataRunUI != null)
								mLoadDataRunUI.onPostRun(hospitalRes);
						}
					});
				}
			}
		};
		thread.start(); // 开启线程
	}
	
	
	
	/**
	 * 陪护人信息保存
	 * @param mLoadDataRunUI
	 * @param token
	 * @param name
	 * @param introduce
	 * @param hasDocFn
	 * @param hasPzFn
	 * @param hasNursingworkerFn
	 * @param hasHomenursingFn
	 * @param hasFindmedicineFn
	 * @param relaIdOfDoctor
	 * @param relaIdOfPz
	 * @param relaIdOfNursingWorker
	 * @param relaIdOfMedicine
	 */
	public static void saveAttendantPresenter(final ILoadDataUIRunnadle mLoadDataRunUI,final String token,
			final String name,final String introduce,final String hasDocFn,final String hasPzFn,
			final String hasNursingworkerFn,final String hasHomenursingFn,final String hasFindmedicineFn,final String relaIdOfDoctor,
			final String relaIdOfPz,final String relaIdOfNursingWorker,final String relaIdOfMedicine) 
	{
		if (mLoadDataRunUI != null) 
		{
			mLoadDataRunUI.onPreRun(); // 在前台更新进行初始化处理的函数
		}
		Thread thread = new Thread() {
			DataRes dataRes= null;	
			public void run() {
				try {
					// The twelve request fields are forwarded in declaration order; since all are
					// Strings, swapping any two here would still compile but send wrong values.
					dataRes = UserService.saveAttendantSrivice(token, name, introduce, hasDocFn, hasPzFn, 
							hasNursingworkerFn, hasHomenursingFn, hasFindmedicineFn, relaIdOfDoctor, relaIdOfPz, 
							relaIdOfNursingWorker, relaIdOfMedicine);
				} finally {
					runInUI(new Runnable() {
						public void run() {
							if (mLoadDataRunUI != null)
								mLoadDataRunUI.onPostRun(dataRes);
						}
					});
				}
			}
		};
		thread.start(); // 开启线程
	}
	
	
	/**
	 * 设置信息已读
	 * @param mLoadDataRunUI
	 * @param token
	 * @param type
	 */
	public static void setReadMsgPresenter(final ILoadDataUIRunnadle mLoadDataRunUI,final String token,
			final String type) 
	{
		if (mLoadDataRunUI != null) 
		{
			mLoadDataRunUI.onPreRun(); // 在前台更新进行初始化处理的函数
		}
		Thread thread = new Thread() {
			SetReadMsgRes setReadMsgRes= null;	
			public void run() {
				try {
					// token and type go to setReadMsgSrivice; unlike msgReadPresenter, no message
					// ids are sent.
					setReadMsgRes = UserService.setReadMsgSrivice(token, type);
				} finally {
					runInUI(new Runnable() {
						public void run() {
							if (mLoadDataRunUI != null)
								mLoadDataRunUI.onPostRun(setReadMsgRes);
						}
					});
				}
			}
		};
		thread.start(); // 开启线程
	}
	
	
	/**
	 * 更新版本信息
	 * @param mLoadDataRunUI
	 * @param platform
	 * @param token
	 * @param appUsed
	 */
	public static void versionIntroPresenter(final ILoadDataUIRunnadle mLoadDataRunUI,final String platform,
			final String token ,final String appUsed) 
	{
		if (mLoadDataRunUI != null) 
		{
			mLoadDataRunUI.onPreRun(); // 在前台更新进行初始化处理的函数
		}
		Thread thread = new Thread() {
			VersionIntroRes versionIntroRes= null;	
			public void run() {
				try {
					// Argument order is platform, token, appUsed, matching versionIntroSrivice;
					// updateVersionPresenter takes no token at all.
					versionIntroRes = UserService.versionIntroSrivice(platform, token, appUsed);
				} finally {
					runInUI(new Runnable() {
						public void run() {
							if (mLoadDataRunUI != null)
								mLoadDataRunUI.onPostRun(versionIntroRes);
						}
					});
				}
			}
		};
		thread.start(); // 开启线程
	}
	
	
	/**
	 * 设置信息更新
	 * @param mLoadDataRunUI
	 * @param token
	 * @param app
	 */
	public static void settingMessagePresenter(final ILoadDataUIRunnadle mLoadDataRunUI,final String token,
			final String app) 
	{
		if (mLoadDataRunUI != null) 
		{
			mLoadDataRunUI.onPreRun(); // 在前台更新进行初始化处理的函数
		}
		Thread thread = new Thread() {
			SettingMessageRes settingMessageRes= null;	
			public void run() {
				try {
					// Sends the token and app value; the reply comes back as SettingMessageRes, or
					// null if the call threw.
					settingMessageRes = UserService.settingMessageSrivice(token, app);
				} finally {
					runInUI(new Runnable() {
						public void run() {
							if (mLoadDataRunUI != null)
								mLoadDataRunUI.onPostRun(settingMessageRes);
						}
					});
				}
			}
		};
		thread.start(); // 开启线程
	}
	
	
	/**
	 * 设置消息信息
	 * @param mLoadDataRunUI
	 * @param token
	 * @param msgIds
	 * @param type
	 */
	public static void msgReadPresenter(final ILoadDataUIRunnadle mLoadDataRunUI,final String token,final String msgIds, final String type) 
	{
		if (mLoadDataRunUI != null) 
		{
			mLoadDataRunUI.onPreRun(); // 在前台更新进行初始化处理的函数
		}
		Thread thread = new Thread() {
			MsgReadRes msgReadRes= null;	
			public void run() {
				try {
					// msgIds is passed as one string, so any joining of several ids is left to the
					// caller.
					msgReadRes = UserService.msgReadSrivice(token, msgIds,type);
				} finally {
					runInUI(new Runnable() {
						public void run() {
							if (mLoadDataRunUI != null)
								mLoadDataRunUI.onPostRun(msgReadRes);
						}
					});
				}
			}
		};
		// As in every method, start() returns at once; the outcome arrives only through onPostRun.
		thread.start(); // 开启线程
	}
	
	
}
