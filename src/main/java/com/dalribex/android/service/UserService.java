/*
 * Sends the app's account, profile, option-lookup and message requests to the server at baseUrl
 * and turns each JSON reply into a typed result object. Most methods follow the same path: build a
 * local list of name-value form fields, post it through SOAP_UTIL.doPost, log the reply, parse it
 * with JsonUtil into the matching Res class, and clear the list. A parse failure is swallowed and
 * yields null. Login alone checks the reply's status first and records a failure in the shared
 * errorRes field, and uploadPicSrivice alone opens its own HttpURLConnection to send a multipart
 * file body.
 */
package com.dalribex.android.service;

import android.util.Log;

import com.dalribex.android.service.model.AttendantInfoRes;
import com.dalribex.android.service.model.DataRes;
import com.dalribex.android.service.model.ErrorRes;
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
import com.dalribex.android.service.util.JsonUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * All methods are static and use SOAP_UTIL, baseUrl and errorRes, which are not declared here and
 * so come through BaseService; concurrent calls share that one errorRes.
 */
public class UserService extends BaseService{

	/** 登录回复里的token不写进日志 */
	private static String withoutToken(String reply) {
		// The pattern matches the key "token", any whitespace around the colon, and a quoted value
		// up to the next double quote; each match becomes "token":"". For example
		// {"status":1,"token":"abc"} is logged as {"status":1,"token":""}, and other fields pass
		// through unchanged.
		return reply.replaceAll("\"token\"\\s*:\\s*\"[^\"]*\"", "\"token\":\"\"");
	}
	
	/**
	 * 得到验证码
	 * 
	 * @param tel
	 **/
	public static IdentifyRes identifySrivice(String tel) {
		// Stays null when the reply cannot be parsed, so callers must check for null before
		// reading it.
		IdentifyRes resObj = null;
		BasicNameValuePair pair1 = new BasicNameValuePair("mobile", tel);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(pair1);
        // Only the mobile number is sent; the returned string is the raw reply that the rest of
        // the method logs and parses.
        String strResulte = SOAP_UTIL
                .doPost(baseUrl + "/api/user/sendIdentify.do",
                        params);
		Log.i("strResulte",strResulte);
		try {
			// Any exception from parsing is caught and dropped, leaving resObj null.
			resObj = JsonUtil.fromJson(strResulte, IdentifyRes.class);
		} catch (Exception e) {
		}finally{
			// Runs whether parsing succeeded or not; the list belongs to this call only.
			params.clear();
		}
		return resObj;
	}

	/**
	 * 登录
	 * 
	 * @param tel
	 * @param identifyCode
	 * @param os
	 * @param devToken
	 * @param osVersion
	 * @param registrationId
	 */
	public static LoginRes loginSrivice(String tel, String identifyCode,
			String os, String devToken, String osVersion, String registrationId) {
		// Non-null only when the reply's status is 1 and it parses as LoginRes.
		LoginRes resObj = null;
		JSONObject jsonObject = null;
		BasicNameValuePair pair1 = new BasicNameValuePair("mobile", tel);
		BasicNameValuePair pair2 = new BasicNameValuePair("identifyCode",identifyCode);
		BasicNameValuePair pair3 = new BasicNameValuePair("os", os);
		BasicNameValuePair pair4 = new BasicNameValuePair("devToken", devToken);
		BasicNameValuePair pair5 = new BasicNameValuePair("osVersion",osVersion);
		BasicNameValuePair pair6 = new BasicNameValuePair("registrationId",registrationId);
		// The six fields go in the order mobile, identifyCode, os, devToken, osVersion,
		// registrationId.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(pair1);
		params.add(pair2);
		params.add(pair3);
		params.add(pair4);
		params.add(pair5);
		params.add(pair6);
		String strResulte = SOAP_UTIL
				.doPost(baseUrl + "/api/common/login.do?method=AttendantLogin",
						params);
		// Passed through withoutToken so the session token in a successful reply is kept out of
		// the log.
		Log.i("strResulte",withoutToken(strResulte));
		try {
			// Cleared first so an error left by an earlier call cannot be read as this call's
			// failure.
			errorRes = null;
			jsonObject = new JSONObject(strResulte);
			// getInt throws if status is missing or not a number, which lands in the catch and
			// leaves both results null.
			int status = jsonObject.getInt("status");
			
			// Only status 1 is success; a reply with status 0, for example, fills errorRes and the
			// method returns null.
			if(status == 1){
				resObj = JsonUtil.fromJson(strResulte, LoginRes.class);
			}else{
				// a failed login keeps the server's error for the caller
				errorRes = JsonUtil.fromJson(strResulte, ErrorRes.class);
			}
		} catch (Exception e) {
			// On any parse failure the caller sees neither a result nor a server error.
			errorRes = null;
		}finally{
			params.clear();
		}
		return resObj;
	}
	
	/**
	 * 意见反馈
	 * 
	 * @param token
	 * @param fromName
	 * @param comment
	 * @param mobile
	 */
	public static FeedBackRes feedbackSrivice(String token, String fromName,
			String comment, String mobile) {
		// Sends the token with the sender name, comment text and mobile number as four form
		// fields.
		FeedBackRes resObj = null;
		BasicNameValuePair pair1 = new BasicNameValuePair("token", token);
		BasicNameValuePair pair2 = new BasicNameValuePair("fromName",fromName);
		BasicNameValuePair pair3 = new BasicNameValuePair("comment", comment);
		BasicNameValuePair pair4 = new BasicNameValuePair("mobile", mobile);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(pair1);
		params.add(pair2);
		params.add(pair3);
		params.add(pair4);
		String strResulte = SOAP_UTIL
				.doPost(baseUrl + "/api/user/systemInt.do?method=feedback",
						params);

		Log.i("strResulte", strResulte);
		try {
			// A reply that does not fit FeedBackRes gives null, as in the other request methods.
			resObj = JsonUtil.fromJson(strResulte, FeedBackRes.class);
		} catch (Exception e) {
		}finally{
			params.clear();
		}
		return resObj;
	}

	/**
	 * 注销
	 * 
	 * @param token
	 **/
	public static LogoutRes logoutSrivice(String token) {
		// The token alone identifies the session to end.
		LogoutRes resObj = null;
		BasicNameValuePair pair1 = new BasicNameValuePair("token", token);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(pair1);
		String strResulte = SOAP_UTIL
				.doPost(baseUrl + "/api/common/logout.do?method=AttendantLogout",
						params);

		Log.i("strResulte", strResulte);
		try {
			resObj = JsonUtil.fromJson(strResulte, LogoutRes.class);
		} catch (Exception e) {
		}finally{
			params.clear();
		}
		return resObj;
	}

	/**
	 * 升级更新
	 * 
	 * @param platform
	 * @param appUsed
	 **/
	public static UpdateVersionRes updateVersionSrivice(String platform, String appUsed) {
		// No token is sent, so this works before login; the server picks the version by platform
		// and appUsed.
		UpdateVersionRes resObj = null;
		BasicNameValuePair pair1 = new BasicNameValuePair("platform", platform);
		BasicNameValuePair pair2 = new BasicNameValuePair("appUsed", appUsed);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(pair1);
		params.add(pair2);
		String strResulte = SOAP_UTIL.doPost(baseUrl + "/api/user/systemInt.do?method=srhNewVersion",
				params);
		Log.i("strResulte", strResulte);
		try {
			resObj = JsonUtil.fromJson(strResulte, UpdateVersionRes.class);
		} catch (Exception e) {
		}finally{
			// Cleared in finally, so it runs on both the parse and failure paths.
			params.clear();
		}
		return resObj;
	}
	
	/**
	 * 获取用户首次登陆信息
	 * 
	 * @param token
	 */
	public static LoginRes loginInfoSrivice(String token) {
		// Unlike loginSrivice, this does not check status and never touches errorRes; a reply that
		// fits LoginRes is returned whatever its status.
		LoginRes resObj = null;
	    BasicNameValuePair pair1 = new BasicNameValuePair("token",token);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(pair1);
		String strResulte = SOAP_UTIL
				.doPost(baseUrl + "/api/user/srhLoginData.do?method=srhAttendantLoginData",
						params);
		// Logged through withoutToken because the reply is parsed as LoginRes and may carry the
		// token.
		Log.i("strResulte", withoutToken(strResulte));
		try {
			resObj = JsonUtil.fromJson(strResulte, LoginRes.class);
		} catch (Exception e) {
		}finally{
			params.clear();
		}
		return resObj;
	}
	
	/**
	 * 保存 陪护基本信息
	 * 
	 * @param token
	 * @param name
	 * @param sex
	 */
		public static DataRes saveAttendInfoSrivice(String token, String name,String sex) {
			// Sends only the basic profile fields, name and sex, with the token.
			DataRes resObj = null;
		    BasicNameValuePair pair1 = new BasicNameValuePair("token",token);
		    BasicNameValuePair pair2 = new BasicNameValuePair("name",name);
		    BasicNameValuePair pair3 = new BasicNameValuePair("sex",sex);
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(pair1);
			params.add(pair2);
			params.add(pair3);
			String strResulte = SOAP_UTIL
					.doPost(baseUrl + "/api/attendantData.do?method=saveAttendantBaseInfo",
							params);
			Log.i("strResulte", strResulte);
			try {
				resObj = JsonUtil.fromJson(strResulte, DataRes.class);
			} catch (Exception e) {
			}finally{
				params.clear();
			}
			return resObj;
		}	
		
		/**
		 * 获取陪护人员基本信息
		 * 
		 * @param token
		 */
		public static AttendantInfoRes getAttendInfoSrivice(String token) {
			// The token alone selects whose profile the server returns.
			AttendantInfoRes resObj = null;
		    BasicNameValuePair pair1 = new BasicNameValuePair("token",token);
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(pair1);
			String strResulte = SOAP_UTIL
					.doPost(baseUrl + "/api/attendantData.do?method=accessAttendantData",
							params);
			Log.i("strResulte", strResulte);
			try {
				resObj = JsonUtil.fromJson(strResulte, AttendantInfoRes.class);
			} catch (Exception e) {
			}finally{
				params.clear();
			}
			return resObj;
		}
		
		/**
		 * 上传照片（身份证、证书、头像）
		 * @param file
		 * @param token
		 * @param urlStr
		 */
		public static boolean uploadPicSrivice(File file, String token,String urlStr) {
			/**
			 * 请求的参数类型
			 */
			final String PREFIX = "--", LINE_END = "\r\n";
			final String CONTENT_TYPE = "multipart/form-data";
			
			// The token is joined with "&", so urlStr must already hold a query part;
			// "/api/x.do?method=up" gives baseUrl + "/api/x.do?method=up&token=" followed by the
			// token.
			String uploadUrl = baseUrl + urlStr + "&"
					+ "token=" + token;
			/**
			 * 边界标识 随机生成
			 */
			final String BOUNDARY = UUID.randomUUID().toString();

			HttpURLConnection httpURLConnection = null;
			DataOutputStream dos = null;
			FileInputStream fis = null;
			InputStream is = null;
			// Stays false unless the server answers with HTTP 200.
			boolean isUpload = false;
			try {
				URL url = new URL(uploadUrl);
				httpURLConnection = (HttpURLConnection) url.openConnection();
				
				httpURLConnection.setDoInput(true);
				// Output must be enabled before getOutputStream can send the multipart body.
				httpURLConnection.setDoOutput(true);
				httpURLConnection.setUseCaches(false);
				
				httpURLConnection.setRequestMethod("POST");
				
				httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
				httpURLConnection.setRequestProperty("Charset", "UTF-8");
				// The boundary named here must match the delimiters written into the body below,
				// which is why both use the same BOUNDARY.
				httpURLConnection.setRequestProperty("Content-Type",
						CONTENT_TYPE + ";" + "boundary=" + BOUNDARY);

				dos = new DataOutputStream(httpURLConnection.getOutputStream());
				// With a null file no part is written, and the body is just a line break and the
				// closing delimiter.
				if (file != null) {
					// Builds the part header, e.g. --B, CRLF, then Content-Disposition:
					// form-data;name="filedata";filename="a.jpg" and CRLF, where B is the boundary
					// and a.jpg the file's name.
					StringBuilder sb1 = new StringBuilder();
					sb1.append(PREFIX);
					sb1.append(BOUNDARY);
					sb1.append(LINE_END);
					sb1.append("Content-Disposition: form-data;");
					sb1.append("name=\"")
					.append("filedata")
					.append("\"")
					.append(";");
					sb1.append("filename=\"")
					.append(file.getName())
					.append("\"")
					.append(LINE_END);
					
					dos.writeBytes(sb1.toString());
					
					// The empty line ends the part headers; no Content-Type is given for the part.
					dos.writeBytes(LINE_END);

					fis = new FileInputStream(file);
					
					// Copies the file in 1024-byte chunks; a 2500-byte file takes reads of 1024,
					// 1024 and 452 bytes before read returns -1.
					byte[] bt = new byte[1024];
					int len = -1;
					while ((len = fis.read(bt)) != -1) {
						dos.write(bt, 0, len);
					}
				}

				// Ends the file data with CRLF so the closing delimiter starts on its own line.
				dos.writeBytes(LINE_END);
				 
				// The closing delimiter is --B-- plus CRLF; the trailing "--" marks the end of the
				// multipart body.
				StringBuilder sb2 = new StringBuilder();
				sb2.append(PREFIX);
				sb2.append(BOUNDARY);
				sb2.append(PREFIX);
				sb2.append(LINE_END);
				dos.writeBytes(sb2.toString());
				
				is = httpURLConnection.getInputStream();
				StringBuffer sb = new StringBuffer();
				
				/**
				 * 读取服务器反馈数据
				 */
				int ch = 0;
				// Each byte is appended as one char until the server closes the stream.
				while ((ch = is.read()) != -1) {
					sb.append((char) ch);
				}

				int responseCode = httpURLConnection.getResponseCode();
				// Only 200 counts; any other code, or an exception earlier, returns false.
				if (responseCode == HttpURLConnection.HTTP_OK) {
					isUpload = true;
				}
			} catch (Exception e) {
				// Errors are printed, and the method falls through to return false.
				e.printStackTrace();
			
			} finally {
				
				httpURLConnection.disconnect();
				
				// Each stream is null-checked because an exception may have stopped the try before
				// it was opened.
				if (dos != null)
					try {
						dos.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
				if (fis != null)
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				if (is != null)
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
			return isUpload;
		}
		
		/*******************************************************
		 *                   选择模块
		 ********************************************************/
		
		/**
		 * 选择医院科室
		 * 
		 * @param token
		 **/
		public static HospitalRes HospitalSrivice(String token) {
			// Fetches the hospital and department choices for the logged-in user identified by
			// token.
			HospitalRes resObj = null;
			BasicNameValuePair pair1 = new BasicNameValuePair("token", token);
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(pair1);
			String strResulte = SOAP_UTIL.doPost(baseUrl + "/api/user/hospitalDepart.do",
					params);

			Log.i("strResulte", strResulte);
			try {
				resObj = JsonUtil.fromJson(strResulte, HospitalRes.class);
			} catch (Exception e) {
			}finally{
				params.clear();
			}
			return resObj;
		}
		
		/**
		 * 地区查询
		 * 
		 * @param regionId
		 */
		public static RegionCityRes regionCiytSrivice(String regionId) {
			// Needs no token; regionId picks which region's entries the server lists.
			RegionCityRes resObj = null;
			BasicNameValuePair pair1 = new BasicNameValuePair("regionId", regionId);
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(pair1);
			String strResulte = SOAP_UTIL.doPost(baseUrl + "/api/user/srhRegion.do",
					params);

			Log.i("strResulte", strResulte);
			try {
				resObj = JsonUtil.fromJson(strResulte, RegionCityRes.class);
			} catch (Exception e) {
			}finally{
				params.clear();
			}
			return resObj;
		}
		
		/**
		 * 保存陪护人员信息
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
		public static DataRes saveAttendantSrivice(String token, String name,String introduce,String hasDocFn,String hasPzFn
		           ,String hasNursingworkerFn,String hasHomenursingFn,String hasFindmedicineFn,String relaIdOfDoctor,String relaIdOfPz
		           ,String relaIdOfNursingWorker,String relaIdOfMedicine) {
			// Twelve fields are posted in a fixed order. The has...Fn flags and relaIdOf... ids
			// are passed as the strings given, without checks here.
			DataRes resObj = null;
		    BasicNameValuePair pair1 = new BasicNameValuePair("token",token);
		    BasicNameValuePair pair2 = new BasicNameValuePair("name",name);
		    BasicNameValuePair pair3 = new BasicNameValuePair("introduce",introduce);
		    BasicNameValuePair pair4 = new BasicNameValuePair("hasDocFn",hasDocFn);
		    BasicNameValuePair pair5 = new BasicNameValuePair("hasPzFn",hasPzFn);
		    BasicNameValuePair pair6 = new BasicNameValuePair("hasNursingworkerFn",hasNursingworkerFn);
		    BasicNameValuePair pair7 = new BasicNameValuePair("hasHomenursingFn",hasHomenursingFn);
		    BasicNameValuePair pair8 = new BasicNameValuePair("hasFindmedicineFn",hasFindmedicineFn);
		    BasicNameValuePair pair9 = new BasicNameValuePair("relaIdOfDoctor",relaIdOfDoctor);
		    BasicNameValuePair pair10 = new BasicNameValuePair("relaIdOfPz",relaIdOfPz);
		    BasicNameValuePair pair11 = new BasicNameValuePair("relaIdOfNursingWorker",relaIdOfNursingWorker);
		    BasicNameValuePair pair12 = new BasicNameValuePair("relaIdOfMedicine",relaIdOfMedicine);
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			
			params.add(pair1);
			params.add(pair2);
			params.add(pair3);
			params.add(pair4);
			params.add(pair5);
			params.add(pair6);
			params.add(pair7);
			params.add(pair8);
			params.add(pair9);
			params.add(pair10);
			params.add(pair11);
			params.add(pair12);
			
			String strResulte = SOAP_UTIL
					.doPost(baseUrl + "/api/attendantData.do?method=saveAttendantData",
							params);
			Log.i("strResulte", strResulte);
			try {
				resObj = JsonUtil.fromJson(strResulte, DataRes.class);
			} catch (Exception e) {
			}finally{
				params.clear();
			}
			return resObj;
		}

		/*******************************************************
		 *                   消息模块
		 ********************************************************/	
		/**
		 * 个人中心阅读所有消息
		 * 
		 * @param token
		 * @param type
		 */
		public static SetReadMsgRes setReadMsgSrivice(String token, String type) {
			// Posts the token and type to the msgBeReaded method without any msgIds.
			SetReadMsgRes resObj = null;
			BasicNameValuePair pair1 = new BasicNameValuePair("token", token);
			BasicNameValuePair pair2 = new BasicNameValuePair("type", type);
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(pair1);
			params.add(pair2);
			String strResulte = SOAP_UTIL.doPost(baseUrl + "/api/sysMsg.do?method=msgBeReaded",
					params);

			Log.i("strResulte", strResulte);
			try {
				resObj = JsonUtil.fromJson(strResulte, SetReadMsgRes.class);
			} catch (Exception e) {
			}finally{
				params.clear();
			}
			return resObj;
		}
		/**
		 * 查看系统版本信息
		 * 
		 * @param platform
		 * @param token
		 * @param appUsed
		 */
		public static VersionIntroRes versionIntroSrivice(String platform, String token,String appUsed) {
			// The token is sent along with platform and appUsed, unlike updateVersionSrivice,
			// which sends no token.
			VersionIntroRes resObj = null;
			BasicNameValuePair pair1 = new BasicNameValuePair("platform", platform);
			BasicNameValuePair pair2 = new BasicNameValuePair("token",token);
			BasicNameValuePair pair3 = new BasicNameValuePair("appUsed", appUsed);
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(pair1);
			params.add(pair2);
			params.add(pair3);
			String strResulte = SOAP_UTIL.doPost(baseUrl + "/api/user/systemInt.do?method=srhVersionHistory",
					params);

			Log.i("strResulte", strResulte);
			try {
				resObj = JsonUtil.fromJson(strResulte, VersionIntroRes.class);
			} catch (Exception e) {
			}finally{
				params.clear();
			}
			return resObj;
		}
		/**
		 * 个人中心消息
		 * 
		 * @param token
		 * @param app
		 */
		public static SettingMessageRes settingMessageSrivice(String token, String app) {
			// The token and app values select whose messages the server returns.
			SettingMessageRes resObj = null;
		    BasicNameValuePair pair1 = new BasicNameValuePair("token",token);
		    BasicNameValuePair pair2 = new BasicNameValuePair("app",app);
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(pair1);
			params.add(pair2);
			String strResulte = SOAP_UTIL
					.doPost(baseUrl + "/api/sysMsg.do?method=srhSysMsg",
							params);

			Log.i("strResulte", strResulte);
			try {
				resObj = JsonUtil.fromJson(strResulte, SettingMessageRes.class);
			} catch (Exception e) {
			}finally{
				params.clear();
			}
			return resObj;
		}
		/**
		 * 消息阅读
		 * 
		 * @param token
		 * @param msgIds
		 * @param type
		 */
		public static MsgReadRes msgReadSrivice(String token, String msgIds,String type) {
			// Uses the same msgBeReaded method as setReadMsgSrivice but adds msgIds. The reply is
			// parsed into MsgReadRes instead.
			MsgReadRes resObj = null;
		    BasicNameValuePair pair1 = new BasicNameValuePair("token",token);
		    BasicNameValuePair pair2 = new BasicNameValuePair("msgIds",msgIds);
		    BasicNameValuePair pair3 = new BasicNameValuePair("type",type);
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(pair1);
			params.add(pair2);	
			params.add(pair3);	
			String strResulte = SOAP_UTIL
					.doPost(baseUrl + "/api/sysMsg.do?method=msgBeReaded",
							params);

			Log.i("strResulte", strResulte);
			try {
				resObj = JsonUtil.fromJson(strResulte, MsgReadRes.class);
			} catch (Exception e) {
			}finally{
				params.clear();
			}
			return resObj;
		}			
}
