/*
 * Shows a withdrawal result. The card line and the amount come from a MyWalletData passed as the
 * serializable extra "my_wallet_activity", and the complete button only closes the screen.
 * newContentView finds the views; onCreate fills them after super.onCreate.
 */
package com.dalribex.android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalribex.android.R;
import com.dalribex.android.service.model.MyWalletData;

/** 提现结果：MyWalletActivity 在提现成功后带着提现前的钱包数据打开 */
public class WithdraInfoActivity extends BaseActivity {

	private View view;
	private TextView card_tv, money_tv;
	private Button complete_btn;

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		view = getLayoutInflater().inflate(R.layout.activity_withdra_info, null);
		card_tv = (TextView) view.findViewById(R.id.card_tv);
		money_tv = (TextView) view.findViewById(R.id.money_tv);
		complete_btn = (Button) view.findViewById(R.id.complete_btn);

		complete_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		return view;
	}

	@Override
	protected String getContentTitle() {
		return getString(R.string.view_person_withdra_info_value);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no extra, the cast yields null and both text views keep their layout text.
		MyWalletData myWalletData = (MyWalletData) getIntent().getSerializableExtra("my_wallet_activity");
		if (myWalletData != null) {
			// The whole balance is withdrawn, so the amount is the balance before the withdrawal.
			card_tv.setText(getString(R.string.view_person_my_wallet_bank_value, myWalletData.bank, myWalletData.last4Num));
			money_tv.setText(getString(R.string.view_person_withdra_money_value_one, myWalletData.balance));
		}
	}
}
