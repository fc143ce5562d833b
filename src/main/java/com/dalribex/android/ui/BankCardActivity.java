/*
 * Lets the user bind a bank card: the user types a card number, picks the bank from a wheel in a
 * bottom dialog and, once the number passes a check, enters a password twice. A matching pair
 * triggers upload, which sends number, bank name, password and session token through
 * MyWalletPresenter and reacts to the BindCardRes result. The wheel position lives in the static
 * selectCardIndex, set by onChanged, read when OK is tapped and reset to 0 on cancel, confirm and
 * destroy. The static isUpload starts false in onCreate and turns true only after a successful
 * bind.
 */
package com.dalribex.android.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalribex.android.R;
import com.dalribex.android.cache.SessionManager;
import com.dalribex.android.peresenter.BasePresenter;
import com.dalribex.android.peresenter.MyWalletPresenter;
import com.dalribex.android.service.model.BindCardRes;
import com.dalribex.android.util.CommonUtil;
import com.dalribex.android.util.Utils;
import com.dalribex.android.wheel.widget.OnWheelChangedListener;
import com.dalribex.android.wheel.widget.OnWheelScrollListener;
import com.dalribex.android.wheel.widget.WheelView;
import com.dalribex.android.wheel.widget.adapter.ArrayWheelAdapter;
import com.dalribex.android.widget.ClearEditText;

import java.util.ArrayList;

/**
 * 功能：绑定银行卡
 * 
 */
public class BankCardActivity extends BaseActivity implements
		OnWheelChangedListener {

	private BaseActivity mContext;
	private View view;
	private TextView card_name_tv, card_address_tv;// 持有人,银行
	private ClearEditText card_et;// 卡号
	private Button next_btn;
	private LinearLayout card_address_ll;
	private Dialog cardDialog;
	private TextView cancle_tv, ok_tv;
	private WheelView cardWheel;
	private ArrayWheelAdapter<String> cardAdapter;
	private String passWord;

	/**
	 * Rebuilt in onCreate; wheel positions index into this array, so selectCardIndex must stay
	 * below its length.
	 */
	public static String[] cards;
	/**
	 * Static, so it outlives the activity; that is why the click handler and onDestroy reset it.
	 */
	public static int selectCardIndex = 0;
	public static boolean isUpload = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		isUpload = false;
		cards = new String[] { "工商银行", "农业银行", "邮储银行", "邮政储蓄银行", "建设银行",
				"招商银行", "中国银行", "交通银行", "浦发银行", "广发银行", "民生银行", "平安银行", "光大银行",
				"兴业银行", "中信银行", "深发展银行", "上海银行", "华润银行", "杭州银行", "包商银行", "重庆银行",
				"顺德农商", "深圳农商", "哈尔滨银行", "成都银行", "南粤银行", "广州银行", "江苏银行", "宁波银行",
				"南京银行", "常熟农商银行", "渤海银行", "浙商银行", "德阳银行", "福建农信银行", "广东华兴银行",
				"广州农商银行", "兰州银行", "贵阳银行", "湖北农信", "东亚银行", "恒生银行", "华夏银行", "吉林银行",
				"晋商银行", "晋中银行", "龙江银行", "东莞银行", "攀枝花银行", "青岛银行", "齐鲁银行", "鄂尔多斯银行",
				"山东农信", "上海农商银行", "温州银行", "南阳村镇银行", "西安银行", "泰隆银行", "新疆农信银行", "AE",
				"南昌银行", "北京银行", "JCB", "MasterCard", "VISA" };
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// card_name_tv is assigned only in newContentView, so that must have run before this
			// line.
			card_name_tv.setText(bundle.getString("my_bank_card"));
		}
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		view = getLayoutInflater().inflate(R.layout.activity_bank_card, null);
		card_name_tv = (TextView) view.findViewById(R.id.card_name_tv);
		card_address_tv = (TextView) view.findViewById(R.id.card_address_tv);// 银行
		card_et = (ClearEditText) view.findViewById(R.id.card_et);
		next_btn = (Button) view.findViewById(R.id.next_btn);
		card_address_ll = (LinearLayout) view.findViewById(R.id.card_address_ll);
		next_btn.setOnClickListener(ol);
		card_address_ll.setOnClickListener(ol);
		card_et.showType = true;
		
		return view;
	}

	@Override
	protected String getContentTitle() {
		return getString(R.string.view_person_bank_card_str_value);
	}

	/**
	 * 高亮当前选中的银行名称
	 * 
	 * @param curriteItemText
	 * @param adapter
	 */
	public void setCardColor(String curriteItemText,ArrayWheelAdapter<String>  adapter) {
		// Each row whose text equals the given name gets the highlight color and every other row
		// the plain color. Rows are cast to TextView, so the adapter's list must hold only
		// TextViews.
		ArrayList<View> arrayList = adapter.getProvinceListView();
		int size = arrayList.size();
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			String currentText = textvew.getText().toString();
			if (curriteItemText.equals(currentText)) {
				textvew.setTextColor(Color.parseColor("#12BC92"));
			} else {
				textvew.setTextColor(Color.parseColor("#585858"));
			}
		}
	}


	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == cardWheel) {
			selectCardIndex = newValue;
			// The name is read by the new index, keeping the highlight and the stored index in
			// step.
			setCardColor(cards[selectCardIndex], cardAdapter);
		}
	}

	public void showCardDialog() {
		// A new dialog and adapter are built on every open, and cancle_tv, ok_tv and cardWheel
		// then point at this dialog's views.
		cardDialog = new Dialog(this, R.style.CustomDialog);
		cardDialog.setContentView(R.layout.dialog_hospital_confirm);
		cancle_tv = (TextView) cardDialog.findViewById(R.id.cancle_tv);
		ok_tv = (TextView) cardDialog.findViewById(R.id.ok_tv);
		TextView title_tv = (TextView) cardDialog.findViewById(R.id.title_tv);
		cardWheel = (WheelView) cardDialog.findViewById(R.id.hospital_wheel);
		WheelView depart_wheel = (WheelView) cardDialog.findViewById(R.id.depart_wheel);
		title_tv.setText(getString(R.string.view_person_bank_card_type_value));
		depart_wheel.setVisibility(View.GONE);
		
		cancle_tv.setOnClickListener(ol);
		ok_tv.setOnClickListener(ol);

		// Registering this activity routes every wheel move through onChanged, which updates
		// selectCardIndex.
		cardWheel.addChangingListener(this);
		cardAdapter = new ArrayWheelAdapter<String>(mContext, cards);
		cardWheel.setViewAdapter(cardAdapter);
		cardWheel.setVisibleItems(5);

		cardWheel.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Repaints the highlight once scrolling stops, using the index last set by
				// onChanged.
				String currentText_pro = cards[selectCardIndex];
				 setCardColor(currentText_pro, cardAdapter);
			}

		});

		Window window = cardDialog.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		window.setWindowAnimations(R.style.mystyle); // 添加动画
		cardDialog.show();
	}

	public void disCardDialog() {
		if (cardDialog != null && cardDialog.isShowing()) {
			cardDialog.dismiss();
			// Nulling the field makes a second call do nothing and lets the next showCardDialog
			// start fresh.
			cardDialog = null;
		}
	}

	OnClickListener ol = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.card_address_ll:
				showCardDialog();
				break;
			case R.id.cancle_tv:
				// Cancel discards the choice: the index returns to the first bank and the label
				// stays unchanged.
				selectCardIndex = 0;
				cardWheel.setCurrentItem(0);
				disCardDialog();
				break;
			case R.id.ok_tv:
				// The label is set before the reset below; in the other order it would always show
				// the first bank.
				card_address_tv.setText(cards[selectCardIndex]);
				selectCardIndex = 0;
				cardWheel.setCurrentItem(0);
				disCardDialog();
				break;
			case R.id.next_btn:
				if (TextUtils.isEmpty(card_et.getText().toString())) {
					Toast.makeText(mContext,
							getString(R.string.view_person_bank_card_error_empty_str),
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(card_address_tv.getText().toString())) {
					Toast.makeText(mContext,
							getString(R.string.view_person_bank_card_type_error_empty_str),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Spaces are stripped before the check and again in upload, so "6222 0210 0112"
				// becomes "622202100112".
				String str = card_et.getText().toString().trim().replaceAll(" ", "");
				if (Utils.getInstance().checkBankCard(str)) {
					// Two password dialogs run in sequence: the first stores its entry in
					// passWord, the second compares its entry with it. Only an exact match calls
					// upload; a mismatch shows a toast and nothing is sent.
					CommonUtil.commonSetPasswordDialog(mContext,
							getString(R.string.dialog_set_password_value),
							new CommonUtil.ConfirmListener() {
								@Override
								public void onClick(View v) {
								}
							}, new CommonUtil.ConfirmResultListener() {
								@Override
								public void onClick(String str) {
									passWord = str;
									CommonUtil.commonSetPasswordDialog(
											BankCardActivity.this,
											getString(R.string.dialog_set_password_one_value),
											new CommonUtil.ConfirmListener() {
												@Override
												public void onClick(View v) {
												}
											}, new CommonUtil.ConfirmResultListener() {
												@Override
												public void onClick(String str) {
													if(passWord.equals(str)){
														upload(passWord);
													}else{
														Toast.makeText(mContext,
																getString(R.string.view_person_bank_card_error_password_value),
																Toast.LENGTH_SHORT).show();
													}
												}
											});
								}
							});
				} else {
					Toast.makeText(mContext,
							getString(R.string.view_person_bank_card_error_str),
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};
	
	
	public void upload(String passWord){
		showWaittingDialog();
		MyWalletPresenter.bindCardPresenter(new BasePresenter.ILoadDataUIRunnadle() {
			@Override
			public void onPostRun(Object... arg) {
				dissWaittingDialog();
				// Only a BindCardRes result is handled; any other argument is ignored apart from
				// closing the waiting dialog.
				if (arg[0] instanceof BindCardRes) {
					BindCardRes bRes = (BindCardRes) arg[0];
					if (bRes != null) {
						if (bRes.status == 1) {// 成功
							isUpload = true;
							BankCardActivity.this.finish();
						} else if (bRes.errCode == 2000 || bRes.errCode == 1000) {// 未登录或token过期
							// The token is blanked before LoginActivity starts, and this activity
							// is not finished, so it stays beneath the login screen.
							SessionManager.getInstance(mActivity).saveToken("");
							Intent intent = new Intent(mActivity,
									LoginActivity.class);
							startActivity(intent);
						} else {// 失败
							Toast.makeText(BankCardActivity.this, bRes.message, Toast.LENGTH_SHORT)
									.show();
						}
					}
				}
			}

			@Override
			public void onFailUI(Object... arg) {
			}

			@Override
			public boolean onPreRun() {
				return false;
			}

		}, card_et.getText().toString().trim().replaceAll(" ", ""),
				card_address_tv.getText().toString(), passWord,
				SessionManager.getInstance(this).loadToken());
	}

	@Override
	protected void onResume() {
		super.onResume();
		mActivity = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mContext = null;
		// Resets the static index so the next instance starts at the first bank.
		selectCardIndex = 0;
	}
}
