/*
 * Collects feedback text and submits it through UserPresenter.feedbackPresenter along with the
 * SessionManager token and the name and mobile held by DataUtil. A text watcher enables the submit
 * button when the input has text and disables it when it is empty, and entries over 250 characters
 * are refused with a toast. Tapping the phone label opens a dialog that dials tel_value on
 * confirm, and the back key asks for confirmation before finishing.
 */
package com.dalribex.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalribex.android.R;
import com.dalribex.android.cache.SessionManager;
import com.dalribex.android.peresenter.BasePresenter;
import com.dalribex.android.peresenter.UserPresenter;
import com.dalribex.android.service.model.FeedBackRes;
import com.dalribex.android.util.CommonUtil;
import com.dalribex.android.util.DataUtil;

public class FeedBackActivity extends BaseActivity {
	private EditText feedback_et;
	private Button submit_btn;
	private View view;
	private TextView tel_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		view = getLayoutInflater().inflate(R.layout.activity_feedback, null);
		feedback_et = (EditText) view.findViewById(R.id.feedback_et);
		submit_btn = (Button) view.findViewById(R.id.submit_btn);
		tel_tv = (TextView) view.findViewById(R.id.tel_tv);
		tel_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dialling happens only inside the dialog's confirm listener, so a tap on the
				// label alone never starts the call.
				CommonUtil.commonTelDialog(FeedBackActivity.this,
						getString(R.string.tel_value), new CommonUtil.ConfirmListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										Intent.ACTION_CALL,
										Uri.parse("tel:"
												+ getString(R.string.tel_value)));
								startActivity(intent);
							}
						}, null);

			}
		});
		submit_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Length is checked on the raw text: 251 characters gives the error toast and
				// sends nothing, while 250 is sent.
				if (feedback_et.getText().toString().length() > 250) {
					Toast.makeText(mActivity,
							getString(R.string.view_person_feedback_error_value), Toast.LENGTH_SHORT).show();
				} else {
					showWaittingDialog();
					UserPresenter.feedbackPresenter(
							new BasePresenter.ILoadDataUIRunnadle() {

								@Override
								public boolean onPreRun() {
									return true;
								}

								@Override
								public void onPostRun(Object... params) {
									// The waiting dialog opened before the request is closed
									// first, before the result type is checked.
									dissWaittingDialog();
									// instanceof is false for null, so only a FeedBackRes gets
									// past here; any other result is ignored.
									if (params[0] instanceof FeedBackRes) {
										FeedBackRes feedBackRes = (FeedBackRes) params[0];
										if (feedBackRes != null) {
											if (feedBackRes.status == 1) {
												Toast.makeText(FeedBackActivity.this,
														feedBackRes.message, Toast.LENGTH_SHORT)
														.show();
												finish();
											} else {
												// For errCode 2000 or 1000 the saved token becomes
												// an empty string and LoginActivity is started on
												// top of this screen; any other code only shows the
												// server message.
												if (feedBackRes.errCode == 2000 || feedBackRes.errCode == 1000) {
													SessionManager
													.getInstance(mActivity)
													.saveToken("");
													Intent intent = new Intent(
															mActivity,
															LoginActivity.class);
													startActivity(intent);
												} else {
													Toast.makeText(mActivity,
															feedBackRes.message, Toast.LENGTH_SHORT).show();
												}
											}
										}
									}
								}

								@Override
								public void onFailUI(Object... params) {

								}
							}, SessionManager.getInstance(
									FeedBackActivity.this).loadToken(),
							DataUtil.getInstance().getName(), feedback_et
									.getText().toString(), DataUtil
									.getInstance().getMobile());
				}
			}
		});
		feedback_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Recomputed on each edit, so deleting the last character disables submit again.
				if(s.length() > 0){
					submit_btn.setEnabled(true);
				} else {
					submit_btn.setEnabled(false);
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
		return view;
	}

	@Override
	protected String getContentTitle() {
		return getString(R.string.feedback_value);
	}
	
	@Override
	protected void backKeyCallBack() {
		// Back is intercepted, and finish runs only from the dialog's confirm listener, so the
		// typed text stays unless the user confirms.
		CommonUtil.commonConfirmCancleDialog(this,
				null, null, null, new CommonUtil.ConfirmListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}, null);
	}

}
