/*
 * Shows the user's wallet, meaning the bound bank card and the balance, and leads either to card
 * binding or to a password-confirmed withdrawal. start, the INetAsyncTask entry point handed to
 * tryStartNetTack in onCreate, loads the wallet through MyWalletPresenter with the stored session
 * token and keeps the reply in myWalletRes. Both click handlers and the withdrawal callback read
 * that shared field. Until a reply with data arrives, the title button does nothing and the
 * withdraw button goes to card binding. onResume reloads the same data when
 * BankCardActivity.isUpload is set.
 */
package com.dalribex.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalribex.android.R;
import com.dalribex.android.app.net.INetAsyncTask;
import com.dalribex.android.cache.SessionManager;
import com.dalribex.android.peresenter.BasePresenter;
import com.dalribex.android.peresenter.MyWalletPresenter;
import com.dalribex.android.service.model.MyWalletData;
import com.dalribex.android.service.model.MyWalletRes;
import com.dalribex.android.service.model.WithdraRes;
import com.dalribex.android.util.CommonUtil;

/** 我的钱包 */
public class MyWalletActivity extends BaseActivity implements INetAsyncTask {

	/**
	 * Set to this activity in onCreate; the click listeners and presenter callbacks use it as the
	 * Context for intents, toasts and dialogs.
	 */
	private BaseActivity mContext;
	private View view;
	private TextView bank_card_tv, money_tv;
	private Button withdra_btn;
	/**
	 * Real name from the last wallet reply, passed as an extra to the password and bank card
	 * screens; null until a reply with data has arrived.
	 */
	private String name;
	/**
	 * Last wallet reply; null before the first load and replaced by each later load in start or
	 * onResume.
	 */
	private MyWalletRes myWalletRes;

	private View titleRigView;

	private boolean isStop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tryStartNetTack(this); // 开始网络任务
		this.mContext = this;
		titleRigView = getLayoutInflater().inflate(R.layout.activity_head_right_sure_ser, null);
		setRightButtonEnabled(true);
		setRightView(titleRigView);
		((TextView) titleRigView.findViewById(R.id.right_title_tv)).setText(getString(R.string.view_person_forget_password_value));
		((TextView) titleRigView.findViewById(R.id.right_title_tv)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the password screen only after a reply with a non-empty real name has
				// loaded; taps before that are ignored.
				if (myWalletRes != null && myWalletRes.data != null && !TextUtils.isEmpty(myWalletRes.data.realName)) {
					Intent intent = new Intent(mContext, PassWordActivity.class);
					intent.putExtra("my_password_name", name);
					startActivity(intent);
				}
			}
		});

	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		view = getLayoutInflater().inflate(R.layout.activity_my_wallet, null);
		bank_card_tv = (TextView) view.findViewById(R.id.bank_card_tv);
		money_tv = (TextView) view.findViewById(R.id.money_tv);
		withdra_btn = (Button) view.findViewById(R.id.withdra_btn);

		withdra_btn.setOnClickListener(ol);

		return view;
	}

	@Override
	protected String getContentTitle() {
		return getString(R.string.view_main_left_wallet_value);
	}

	View.OnClickListener ol = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.withdra_btn:
				// 判断是否已绑定银行卡
				if (myWalletRes == null || myWalletRes.data == null || TextUtils.isEmpty(myWalletRes.data.bank)) {
					// With no reply yet, or no bank on file, the button leads to card binding and
					// passes the real name, which may still be null.
					Intent intent = new Intent(mContext, BankCardActivity.class);
					intent.putExtra("my_bank_card", name);
					startActivity(intent);
				} else {
					// With a bank on file, a password dialog shows the balance; the first listener
					// does nothing, and the second takes the typed password, shows the wait dialog
					// and submits it.
					CommonUtil.commonPasswordDialog(mContext, myWalletRes.data.balance, new CommonUtil.ConfirmListener() {
						@Override
						public void onClick(View v) {

						}
					}, new CommonUtil.ConfirmResultListener() {
						@Override
						public void onClick(String password) {
							showWaittingDialog();
							withdraPassword(password);
						}
					});
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * <li> 功能描述：提现接口
	 */
	public void withdraPassword(String password) {
		// Submits the withdrawal with the stored session token and the typed password; the reply
		// is handled in onPostRun.
		MyWalletPresenter.withdraPresenter(new BasePresenter.ILoadDataUIRunnadle() {
			@Override
			public boolean onPreRun() {
				return true;
			}

			@Override
			public void onPostRun(Object... objs) {
				// Dismissed first so that every reply branch below ends with the wait dialog gone.
				dissWaittingDialog();
				if (objs[0] instanceof WithdraRes) {
					WithdraRes withdraRes = (WithdraRes) objs[0];
					if (withdraRes != null) {
						// On success, the loaded wallet data goes to the withdrawal result screen
						// and this screen finishes, so it is not on the back stack.
						if (withdraRes.status == 1) { // 成功
							Intent intent = new Intent(mContext, WithdraInfoActivity.class);
							intent.putExtra("my_wallet_activity", myWalletRes.data);
							startActivity(intent);
							finish();
						} else {
							// Failures branch on errCode. 10010 only shows the server message.
							// 10009 offers to open the password screen. 2000 and 1000 overwrite
							// the stored token and open login without finishing this screen. Any
							// other code shows nothing.
							if (withdraRes.errCode == 10010) {
								Toast.makeText(mContext, withdraRes.message, Toast.LENGTH_SHORT).show();
							} else if (withdraRes.errCode == 10009) { // 未设置密码
								CommonUtil.commonConfirmCancleDialog(mContext, withdraRes.message, getString(R.string.password_str_title_value), null, new CommonUtil.ConfirmListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(mContext, PassWordActivity.class);
										intent.putExtra("my_password_name", name);
										startActivity(intent);
									}
								}, null);
							} else if (withdraRes.errCode == 2000) { // other you logon
								Toast.makeText(mActivity, withdraRes.message, Toast.LENGTH_SHORT).show();
								SessionManager.getInstance(mActivity).saveToken("");
								Intent intent = new Intent(mActivity, LoginActivity.class);
								mActivity.startActivity(intent);
							} else if (withdraRes.errCode == 1000) { // 您已下线
								Toast.makeText(mActivity, withdraRes.message, Toast.LENGTH_SHORT).show();
								SessionManager.getInstance(mActivity).saveToken("");
								Intent intent = new Intent(mActivity, LoginActivity.class);
								mActivity.startActivity(intent);
							}
						}
					}
				}
			}

			@Override
			public void onFailUI(Object... objs) {
			}
		}, SessionManager.getInstance(this).loadToken(), password);
	}

	@Override
	public boolean isNeedReStart() {
		return false;
	}

	@Override
	public boolean isStop() {
		return !isStop;
	}

	@Override
	public void start() {
		showLoadingView();
		// Shows the loading view and fetches the wallet with the stored token. The reply is
		// applied in order: first the verification status, then the session error codes, then the
		// display fields.
		MyWalletPresenter.myWalletPresenter(new BasePresenter.ILoadDataUIRunnadle() {
			@Override
			public boolean onPreRun() {
				return false;
			}

			@Override
			public void onPostRun(Object... objs) {
				hideLoadAndRetryView();
				if (objs[0] instanceof MyWalletRes) {
					myWalletRes = (MyWalletRes) objs[0];
					if (myWalletRes != null && myWalletRes.data != null) {
						if (!TextUtils.isEmpty(myWalletRes.data.status)) {
							// Statuses 1 and 3 both open PersonFirstActivity with the same toast
							// and finish before any field is filled. Status 2 only toasts and
							// falls through to show the wallet.
							if (myWalletRes.data.status.equals("1")) { // 未认证
								Intent intent = new Intent(mContext, PersonFirstActivity.class);
								startActivity(intent);
								Toast.makeText(mContext, getString(R.string.view_person_error_one_value), Toast.LENGTH_SHORT).show();
								finish();
								return;
							} else if (myWalletRes.data.status.equals("2")) {
								Toast.makeText(mContext, getString(R.string.view_person_error_two_value), Toast.LENGTH_SHORT).show();
							} else if (myWalletRes.data.status.equals("3")) {
								Intent intent = new Intent(mContext, PersonFirstActivity.class);
								startActivity(intent);
								Toast.makeText(mContext, getString(R.string.view_person_error_one_value), Toast.LENGTH_SHORT).show();
								finish();
								return;
							}
						}
						// Session errors 2000 and 1000 overwrite the token and open login, but
						// this screen stays open and the fields below are still filled from the
						// same reply.
						if (myWalletRes.errCode == 2000) { // other you logon
								Toast.makeText(mActivity, myWalletRes.message, Toast.LENGTH_SHORT).show();
								SessionManager.getInstance(mActivity).saveToken("");
								Intent intent = new Intent(mActivity, LoginActivity.class);
								startActivity(intent);
							} else if (myWalletRes.errCode == 1000) { // 您已下线
								Toast.makeText(mActivity, myWalletRes.message, Toast.LENGTH_SHORT).show();
								SessionManager.getInstance(mActivity).saveToken("");
								Intent intent = new Intent(mActivity, LoginActivity.class);
								startActivity(intent);
							}
						MyWalletData myWalletData = myWalletRes.data;
						name = myWalletData.realName;
						// A non-empty bank shows the bank and last4Num and labels the button for
						// withdrawal; otherwise only the button label changes, to the card-binding
						// text.
						if (!TextUtils.isEmpty(myWalletData.bank)) {
							bank_card_tv.setText(getString(R.string.view_person_my_wallet_bank_value, myWalletData.bank, myWalletData.last4Num));
							withdra_btn.setText(getString(R.string.view_person_withdra_value));
						} else {
							withdra_btn.setText(getString(R.string.view_person_my_wallet_bank_str_two_value));
						}
						money_tv.setText(getString(R.string.view_person_my_wallet_money_value, myWalletData.balance));
					}
				} else { // token 无效
					// Any reply that is not a MyWalletRes opens login and closes this screen.
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent);
					finish();
				}
			}

			@Override
			public void onFailUI(Object... objs) {
			}
		}, SessionManager.getInstance(this).loadToken());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads only while the static BankCardActivity.isUpload flag is set. This path refreshes
		// the fields but skips the status and errCode checks that start applies, and it ignores
		// replies that are not a MyWalletRes.
		if (BankCardActivity.isUpload) {
			showLoadingView();
			MyWalletPresenter.myWalletPresenter(new BasePresenter.ILoadDataUIRunnadle() {
				@Override
				public boolean onPreRun() {
					return false;
				}

				@Override
				public void onPostRun(Object... objs) {
					hideLoadAndRetryView();
					if (objs[0] instanceof MyWalletRes) {
						myWalletRes = (MyWalletRes) objs[0];
						if (myWalletRes != null && myWalletRes.data != null) {
							MyWalletData myWalletData = myWalletRes.data;
							name = myWalletData.realName;
							if (!TextUtils.isEmpty(myWalletData.bank)) {
								bank_card_tv.setText(getString(R.string.view_person_my_wallet_bank_value, myWalletData.bank, myWalletData.last4Num));
								withdra_btn.setText(getString(R.string.view_person_withdra_value));
							} else {
								withdra_btn.setText(getString(R.string.view_person_my_wallet_bank_str_two_value));
							}
							money_tv.setText(getString(R.string.view_person_my_wallet_money_value, myWalletData.balance));
						}
					}
				}

				@Override
				public void onFailUI(Object... objs) {
				}
			}, SessionManager.getInstance(this).loadToken());
		}
	}
}
