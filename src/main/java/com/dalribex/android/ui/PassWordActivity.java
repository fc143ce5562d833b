/*
 * Collects an ID number and a payment password, enabling the OK button only while the ID field is
 * non-empty and the checkbox is ticked. On OK it checks the ID with Utils.isCerNO, then opens two
 * CommonUtil password dialogs in sequence and calls setPassword only when both entries match.
 * setPassword sends the saved token, the password and the ID through MyWalletPresenter and acts on
 * the SetPasswordRes it gets back. The listeners share state through cerText, which the checkbox
 * listener reads, and password, which links the two dialogs.
 */
package com.dalribex.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalribex.android.R;
import com.dalribex.android.cache.SessionManager;
import com.dalribex.android.peresenter.BasePresenter;
import com.dalribex.android.peresenter.MyWalletPresenter;
import com.dalribex.android.service.model.SetPasswordRes;
import com.dalribex.android.util.CommonUtil;
import com.dalribex.android.util.Utils;

public class PassWordActivity extends BaseActivity {
	private TextView name_tv, protocol_tv;
	private EditText cer_et;
	private Button ok_btn;
	private View view;
	private CheckBox cb;
	/**
	 * First dialog entry; read by the second dialog's comparison and then sent by setPassword.
	 */
	private String password;
	/**
	 * Latest cer_et text, kept so the checkbox listener can apply the same enable rule; null until
	 * the first edit.
	 */
	private CharSequence cerText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no extras the name label keeps its layout text.
		Bundle extras = getIntent().getExtras();
		if (extras != null)
			name_tv.setText(extras.getString("my_password_name"));
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		view = getLayoutInflater().inflate(R.layout.activity_password, null);
		name_tv = (TextView) view.findViewById(R.id.name_tv);
		protocol_tv = (TextView) view.findViewById(R.id.protocol_tv);
		cer_et = (EditText) view.findViewById(R.id.cer_et);
		ok_btn = (Button) view.findViewById(R.id.ok_btn);
		cb = (CheckBox) view.findViewById(R.id.cb);

		protocol_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_info = new Intent(PassWordActivity.this,
						ProtocolActivity.class);
				// ProtocolActivity receives the protocol text under the key "protocol_value".
				intent_info.putExtra("protocol_value",
						getString(R.string.view_person_user_protocol_value));
				startActivity(intent_info);
			}
		});
		cer_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				cerText = s;
				// Enabled only when both conditions hold, e.g. typing "1" with the box unticked
				// leaves OK disabled until the box is ticked; the checkbox listener mirrors this
				// rule so input order does not matter.
				if (cerText.length() > 0 && cb.isChecked()) {
					ok_btn.setEnabled(true);
				} else {
					ok_btn.setEnabled(false);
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
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The null check covers the box being toggled before any text was typed.
				if (cerText != null && cerText.length() > 0
						&& isChecked) {
					ok_btn.setEnabled(true);
				} else {
					ok_btn.setEnabled(false);
				}
			}
		});
		ok_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cb.isChecked()) {
					//身份证输入检验
					if(!Utils.getInstance().isCerNO(cer_et.getText().toString())){
						Toast.makeText(PassWordActivity.this, getString(R.string.view_person_bank_card_cer_error_str), Toast.LENGTH_SHORT).show();
						return;
					}
					// The first dialog's ConfirmListener does nothing; only the result listener
					// carries the entered string forward.
					CommonUtil.commonSetPasswordDialog(PassWordActivity.this,getString(R.string.dialog_set_password_value) , new CommonUtil.ConfirmListener() {
						
						@Override
						public void onClick(View view) {
							
						}
					}, new CommonUtil.ConfirmResultListener() {
						
						@Override
						public void onClick(String str) {
							password = str;
							// The confirmation dialog opens only after the first entry is stored,
							// so password is set before the comparison runs.
							CommonUtil.commonSetPasswordDialog(PassWordActivity.this,getString(R.string.dialog_set_password_one_value) , new CommonUtil.ConfirmListener() {
								
								@Override
								public void onClick(View view) {
									
								}
							}, new CommonUtil.ConfirmResultListener() {
								
								@Override
								public void onClick(String str) {
									// An exact string match is required; on mismatch only a toast
									// shows and the whole sequence starts again from the OK
									// button.
									if(password.equals(str)){
										setPassword();
									}else{
										Toast.makeText(PassWordActivity.this, getString(R.string.view_person_bank_card_error_password_value), Toast.LENGTH_SHORT).show();
									}
								}
							});
						}
					});
				}
			}
		});
		return view;
	}
	public void setPassword(){
		// The waiting dialog is dismissed as the first step of onPostRun.
		showWaittingDialog();
		MyWalletPresenter.setPasswordPresenter(new BasePresenter.ILoadDataUIRunnadle() {
			
			@Override
			public void onPostRun(Object... params) {
				dissWaittingDialog();
				// Only a SetPasswordRes is handled; status 1 closes the screen.
				if (params[0] instanceof SetPasswordRes) {
					SetPasswordRes setPasswordRes = (SetPasswordRes) params[0];
					if (setPasswordRes != null) {
						if (setPasswordRes.status == 1) {
							finish();
						}else if(setPasswordRes.errCode == 2000 || setPasswordRes.errCode == 1000){
							 SessionManager.getInstance(mActivity).saveToken("");
							 Intent intent = new Intent(mActivity,LoginActivity.class);
							 startActivity(intent);
						}else{
							Toast.makeText(mActivity, setPasswordRes.message, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
			
			@Override
			public boolean onPreRun() {
				return true;
			}
			
			@Override
			public void onFailUI(Object... params) {
				
			}
		}, SessionManager.getInstance(PassWordActivity.this).loadToken(),password,cer_et.getText().toString());
	}
	@Override
	protected String getContentTitle() {
		return getString(R.string.view_person_withdra_password_value);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
