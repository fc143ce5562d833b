/*
 * Signs a user in with a phone number and a verification code. Watchers on both inputs and a
 * listener on the agreement checkbox keep btn_login and isLoginClick in step: enabled when both
 * fields hold text and the box is checked, disabled otherwise. get_code_btn requests a code
 * through UserPresenter.identifyPresenter and runs a 60-second countdown on a pool thread that
 * reports to mHandler. Tapping btn_ll sends the login request; on success the response fills
 * DataUtil and SessionManager, broadcasts go out, the avatar is fetched in the background and the
 * screen finishes. onDestroy stops the countdown and finishes an open MyInfoActivity.
 */
package com.dalribex.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.dalribex.android.R;
import com.dalribex.android.cache.SessionManager;
import com.dalribex.android.peresenter.BasePresenter;
import com.dalribex.android.peresenter.UserPresenter;
import com.dalribex.android.service.BaseService;
import com.dalribex.android.service.model.IdentifyRes;
import com.dalribex.android.service.model.LoginRes;
import com.dalribex.android.threadpool.LoadNetThreadPool;
import com.dalribex.android.threadpool.NormalThreadPool;
import com.dalribex.android.util.DataUtil;
import com.dalribex.android.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;

public class LoginActivity extends BaseActivity {
	private Button btn_login;
	private CheckBox cb;
	private EditText tel_et, code_et;
	private View view;
	private TextView protocol_tv;
	/**
	 * Latest text seen by each input's watcher; both stay null until the first edit, which is why
	 * every enable check tests for null before length.
	 */
	private CharSequence telText, codeText;
	private LoginRes loginRes;
	/**
	 * isClick blocks further code requests while a countdown runs; isLoginClick gates taps on
	 * btn_ll and mirrors the enabled state the listeners give btn_login.
	 */
	private boolean isClick = false, isLoginClick = false;
	public LinearLayout login_linearlayout, btn_ll;
	private Button get_code_btn;
	private IdentifyRes identifyRes;
	/**
	 * Set in onDestroy and checked by the countdown loop before each pass, so the worker stops
	 * sending messages once the screen is gone.
	 */
	private boolean isStop;
	// 常量值
	private final int TIME_CONTINUE = 0;
	private final int TIME_END = 1;
	// 定义时间值
	private final int timeSize = 60;
	/**
	 * Seconds left as shown on the button; the countdown worker writes it and mHandler reads it
	 * when a TIME_CONTINUE message arrives.
	 */
	private int iTime;
	/**
	 * Starting count for the countdown loop, copied from timeSize on each code request.
	 */
	private int timeLength;
	/**
	 * TIME_CONTINUE shows iTime followed by two apostrophes and the waiting label; TIME_END puts
	 * the get-code label back.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIME_CONTINUE:
				get_code_btn.setText(iTime + "''" + getString(R.string.view_login_get_value));
				break;
			case TIME_END:
				get_code_btn.setText(getString(R.string.view_login_get_code_value));
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The left header button is given no content and disabled here.
		setLeftButton(null, 0);
		setLeftButtonEnabled(false);
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		view = getLayoutInflater().inflate(R.layout.activity_login, null);
		tel_et = (EditText) view.findViewById(R.id.tel_et);
		code_et = (EditText) view.findViewById(R.id.code_et);
		get_code_btn = (Button) view.findViewById(R.id.get_code_btn);
		cb = (CheckBox) view.findViewById(R.id.cb);
		btn_login = (Button) view.findViewById(R.id.btn_login);
		login_linearlayout = (LinearLayout) view.findViewById(R.id.linearlayout);
		btn_ll = (LinearLayout) view.findViewById(R.id.btn_ll);
		protocol_tv = (TextView) view.findViewById(R.id.protocol_tv);
		protocol_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						ProtocolActivity.class);
				startActivity(intent);
			}
		});
		// 验证两个EditText不为空,并且勾选的时候,相应按钮点亮
		tel_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				telText = s;
				// The enable rule is recomputed on every edit: with the phone filled and the code
				// empty the button is disabled, and typing one code digit with the box checked
				// enables it.
				if (null != codeText && codeText.length() > 0
						&& telText.length() > 0 && cb.isChecked()) {
					btn_login.setEnabled(true);
					isLoginClick = true;
				} else {
					btn_login.setEnabled(false);
					isLoginClick = false;
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		code_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				codeText = s;
				if (codeText.length() > 0 && null != telText
						&& telText.length() > 0 && cb.isChecked()) {
					btn_login.setEnabled(true);
					isLoginClick = true;
				} else {
					btn_login.setEnabled(false);
					isLoginClick = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		get_code_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// While a countdown runs isClick is true, so taps are ignored until the worker
				// clears it on its last pass.
				if (!isClick) {
					// The trimmed number must pass isMobileNO before any request or countdown
					// starts; otherwise only an error toast is shown.
					boolean isMobile = Utils.getInstance().isMobileNO(
							tel_et.getText().toString().trim());
					if (isMobile) {
						UserPresenter.identifyPresenter(
								new BasePresenter.ILoadDataUIRunnadle() {
									@Override
									public boolean onPreRun() {
										return true;
									}

									@Override
									public void onPostRun(Object... params) {
										// The identify reply is only shown as a toast of its
										// message; nothing else depends on it.
										if (params[0] instanceof IdentifyRes) {
											identifyRes = (IdentifyRes) params[0];
											if (identifyRes != null) {
												Toast.makeText(mActivity,
														identifyRes.message,
														Toast.LENGTH_SHORT)
														.show();
											}
										}
									}

									@Override
									public void onFailUI(Object... params) {

									}
								}, tel_et.getText().toString().trim());
						// The countdown begins as soon as the request is handed to the presenter,
						// without waiting for its reply.
						isClick = true;
						iTime = timeSize;
						timeLength = timeSize;
						NormalThreadPool.getInstance().addTask(new Runnable() {
							@Override
							public void run() {
								// Trace with timeSize 60: the first pass posts TIME_CONTINUE while
								// iTime is 60, sleeps one second and sets iTime to 59; the pass
								// with i equal to 1 sets iTime to 0, clears isClick and posts
								// TIME_END about 60 seconds after the tap. Setting isStop ends the
								// loop before its next pass.
								for (int i = timeLength; i > 0 && !isStop; i--) {
									try {
										Message msg = new Message();
										msg.what = TIME_CONTINUE;
										mHandler.sendMessage(msg);
										Thread.sleep(1000);
										iTime = i - 1;
										if (i == 1) {
											isClick = false;
											msg = mHandler.obtainMessage();
											msg.what = TIME_END;
											mHandler.sendMessage(msg);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						});
					} else {
						Toast.makeText(mActivity,
								getString(R.string.dialog_mobile_error_value),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		// 勾选的时候,相应按钮点亮
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (null != telText && telText.length() > 0
						&& null != codeText && codeText.length() > 0
						&& isChecked) {
					btn_login.setEnabled(true);
					isLoginClick = true;
				} else {
					btn_login.setEnabled(false);
					isLoginClick = false;
				}
			}
		});
		btn_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps do nothing unless one of the listeners above has set isLoginClick.
				if (isLoginClick) {
					boolean isMobile = Utils.getInstance().isMobileNO(
							tel_et.getText().toString().trim());
					// An invalid number only gets a toast here; the isMobile check below then
					// skips the request.
					if (!isMobile) {
						Toast.makeText(mActivity,
								getString(R.string.dialog_mobile_error_value),
								Toast.LENGTH_SHORT).show();
					}
					if (cb.isChecked()) {
						if (isMobile) {
							showWaittingDialog();
							// 登录接口
							UserPresenter.loginPresenter(
									new BasePresenter.ILoadDataUIRunnadle() {
										@Override
										public boolean onPreRun() {
											return true;
										}

										@Override
										public void onPostRun(Object... params) {
											// The waiting dialog is closed before the result type
											// is checked, so any result reaching onPostRun closes
											// it.
											dissWaittingDialog();
											if (params[0] instanceof LoginRes) {
												loginRes = (LoginRes) params[0];
												if (loginRes != null) {
													// Only status 1 is acted on; a LoginRes with any
													// other status leaves the screen as it is.
													if (loginRes.status == 1) {
														Toast.makeText(
																mActivity,
																loginRes.message,
																Toast.LENGTH_SHORT)
																.show();
														// Profile fields from the response are stored in the
														// DataUtil singleton, and the unreadMsgType entries
														// are added to the collection DataUtil already
														// holds.
														DataUtil.getInstance()
																.setId(
																		loginRes.data.id);
														DataUtil.getInstance()
																.setMyPicUrl(
																		loginRes.data.myPicUrl);
														DataUtil.getInstance()
																.setName(
																		loginRes.data.name);
														DataUtil.getInstance()
																.setRemindFlg(
																		loginRes.data.remindFlg);
														DataUtil.getInstance()
																.setMobile(
																		loginRes.data.mobile);
														DataUtil.getInstance()
																.getUnreadMsgType().addAll(loginRes.data.unreadMsgType);
														// 统计个人信息
														MobclickAgent
																.onProfileSignIn(loginRes.data.id);
														// The token saved here is the one other screens,
														// such as FeedBackActivity, load from SessionManager
														// for their requests.
														SessionManager
																.getInstance(
																		mActivity)
																.saveToken(
																		loginRes.data.token);
														// The three order broadcasts go out only when the
														// matching static flag on the order view classes is
														// set; the two point broadcasts are sent on every
														// successful login.
														if (OrdersView.isOrdersView) {
															sendBroadcast(new Intent(
																	"my_orders_value"));
														}
														if (OrderingView.isOrdering) {
															sendBroadcast(new Intent(
																	"my_ordering_value"));
														}
														if (OrderedView.isOrdered) {
															sendBroadcast(new Intent(
																	"my_ordered_value"));
														}
														sendBroadcast(new Intent(
																"my_right_point_value"));
														// 主界面左侧消息加包点
														sendBroadcast(new Intent(
																"my_left_point_value"));
														// 先下载头像
														LoadNetThreadPool
																.getInstance()
																.addTask(
																		new Runnable() {
																			@Override
																			public void run() {
																				// The avatar path is Utils' image directory plus a
																				// file name built from the picture URL with a .png
																				// suffix; the image is downloaded from
																				// BaseService.baseUrl plus that URL.
																				File file = new File(
																						Utils.getInstance()
																								.getMsgImgDir()
																								+ File.separator
																								+ Utils.getInstance()
																										.getImgFileName(
																												DataUtil
																														.getInstance()
																														.getMyPicUrl())
																								+ ".png");
																				// If the file already exists nothing is downloaded,
																				// but the person_view_pic_img broadcast at the end
																				// of run is still sent.
																				if (!file
																						.exists()) {
																					Bitmap bitmap = Utils
																							.getInstance()
																							.downImageFromNetwork(
																									BaseService.baseUrl
																											+ DataUtil
																													.getInstance()
																													.getMyPicUrl());
																					if (bitmap != null) {
																						try {
																							// A downloaded bitmap replaces everything in
																							// DataUtil's bitmap map with a single soft reference
																							// keyed by the user id, then is written to disk with
																							// saveFile; an IOException is only printed.
																							DataUtil
																									.getInstance()
																									.getmBitmap()
																									.clear();
																							DataUtil
																									.getInstance()
																									.getmBitmap()
																									.put(
																											DataUtil
																													.getInstance()
																													.getId(),
																											new SoftReference<Bitmap>(
																													bitmap));
																							Utils.getInstance()
																									.saveFile(
																											bitmap,
																											Utils.getInstance()
																													.getImgFileName(
																															DataUtil
																																	.getInstance()
																																	.getMyPicUrl()));
																						} catch (IOException e) {
																							e.printStackTrace();
																						}
																					}
																				}

																				// 发通知
																				sendBroadcast(new Intent(
																						"person_view_pic_img"));
																			}
																		});
														// When data.status is "1" or "3",
														// PersonFirstActivity is opened before this screen
														// finishes; other values just finish.
														if (loginRes.data.status
																.equals("1")
																|| loginRes.data.status
																		.equals("3")) {
															Intent intent = new Intent(
																	LoginActivity.this,
																	PersonFirstActivity.class);
															startActivity(intent);
														}
														finish();
													}
												}
											} else {
												// A result that is not a LoginRes falls back to the
												// shared BaseService.errorRes; for errCode 2000 or
												// 1000 the token is cleared, an error toast is shown
												// and a fresh LoginActivity replaces this one, while
												// other codes only show the error message.
												if (BaseService.errorRes != null) {
													if (BaseService.errorRes.errCode == 2000 || BaseService.errorRes.errCode == 1000) {
														SessionManager
																.getInstance(
																		mActivity)
																.saveToken("");
														Toast.makeText(
																mActivity,
																getString(R.string.view_login_error_value),
																Toast.LENGTH_SHORT)
																.show();
														Intent intent = new Intent(
																mActivity,
																LoginActivity.class);
														startActivity(intent);
														finish();
													} else {
														Toast.makeText(
																mActivity,
																BaseService.errorRes.message,
																Toast.LENGTH_SHORT)
																.show();
													}
												}
											}
										}

										@Override
										public void onFailUI(Object... params) {

										}
									}, tel_et.getText().toString().trim(),
									code_et.getText().toString().trim(), "1",
									Utils.getInstance().getDeviceId(), Utils
											.getInstance().GetVersion(
													LoginActivity.this),
									JPushInterface
											.getRegistrationID(LoginActivity.this));
						}
					}
				}
			}
		});
		return view;
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this); // 统计时长，注意需要与页面周期对应
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this); // 统计时长，注意需要与页面周期对应
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// sAllActivitys is scanned for the first MyInfoActivity that is not already finishing; the
		// break means only that one is finished.
		for (Activity tempActivity : sAllActivitys) {
			if (tempActivity != null
					&& tempActivity.getClass().getName()
							.equals("com.dalribex.android.ui.MyInfoActivity") && !tempActivity.isFinishing()) {
				tempActivity.finish();
				break;
			}
		}
		login_linearlayout.removeAllViews();
		// Lets the countdown worker leave its loop at its next check instead of posting more
		// messages to mHandler.
		isStop = true;
	}
}
