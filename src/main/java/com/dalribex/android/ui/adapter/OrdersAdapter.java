/*
 * Shows open OrdersData records as list rows and lets the user play an order's voice note and
 * submit a quote for it. A voice row plays a local mp3 named after the order id. If the file is
 * missing, a download is first queued on LoadNetThreadPool; while playing, the row's icon runs an
 * animation that a PlayerControl completion callback stops. Submitting needs a saved login token.
 * With a token, a reply dialog collects a price, the value is checked, a waiting dialog is shown,
 * and OrderPresenter.receiveOrderPresenter sends the price. The result's status and errCode then
 * decide whether the order leaves the list or another screen opens. The fields audioPath,
 * animationDrawable and waittingDialog are shared by all rows and overwritten by the latest click.
 */
package com.dalribex.android.ui.adapter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalribex.android.R;
import com.dalribex.android.cache.SessionManager;
import com.dalribex.android.peresenter.BasePresenter;
import com.dalribex.android.peresenter.OrderPresenter;
import com.dalribex.android.service.BaseService;
import com.dalribex.android.service.model.OrdersData;
import com.dalribex.android.service.model.ReceiveRes;
import com.dalribex.android.service.util.SoapUtil;
import com.dalribex.android.threadpool.LoadNetThreadPool;
import com.dalribex.android.ui.BaseActivity;
import com.dalribex.android.ui.LoginActivity;
import com.dalribex.android.ui.PersonFirstActivity;
import com.dalribex.android.util.CommonUtil;
import com.dalribex.android.util.PlayerControl;
import com.dalribex.android.util.Utils;

import java.io.File;
import java.util.ArrayList;

public class OrdersAdapter  extends BaseAdapter{

	/**
	 * Used for inflation, strings, toasts, dialogs and launching screens.
	 */
	private BaseActivity mcontent;
	private ArrayList<OrdersData> list;
	private LayoutInflater inflater = null;
	/**
	 * Overwritten on every bind; it holds only the holder of the row being filled.
	 */
	ViewHolder holder = null;
	/**
	 * Rewritten on each voice click to the path of the clip just tapped.
	 */
	private String audioPath = "";
	/**
	 * Animation of the most recently started clip. The completion callback stops it and sets it
	 * back to null.
	 */
	private AnimationDrawable animationDrawable;
	/**
	 * Set by showWaittingDialog and closed by dissWaittingDialog. A new dialog replaces the old
	 * reference on each show.
	 */
	private Dialog waittingDialog;

	public OrdersAdapter(BaseActivity content,ArrayList<OrdersData> list) {
		this.mcontent = content;
		this.list = list;
		inflater = LayoutInflater.from(content);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return (list!=null && list.size() > 0) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end return null.
		return (list!=null && list.size() > position) ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so it does not follow a record after removals.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
					
			holder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.adapter_orders_item, null);			
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv); 
			holder.type_tv = (TextView) convertView.findViewById(R.id.type_tv); 
			holder.address_tv = (TextView) convertView.findViewById(R.id.address_tv); 
			holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv); 
			holder.start_time_tv = (TextView) convertView.findViewById(R.id.start_time_tv); 
			holder.note_tv = (TextView) convertView.findViewById(R.id.note_tv); 
			holder.select_doctor_tv = (TextView) convertView.findViewById(R.id.select_doctor_tv); 
			holder.voice_time_tv = (TextView) convertView.findViewById(R.id.voice_time_tv); 
			holder.quote_tv = (TextView) convertView.findViewById(R.id.quote_tv); 
			holder.btn_sumbit = (Button) convertView.findViewById(R.id.btn_sumbit); 
			holder.vedio_img = (ImageView) convertView.findViewById(R.id.vedio_img); 
			holder.voice_ll = (LinearLayout) convertView.findViewById(R.id.voice_ll); 
			holder.voice_linearLayout = (LinearLayout) convertView.findViewById(R.id.voice_linearLayout); 
			
			// The tag lets recycled rows reuse the looked-up views.
			convertView.setTag(holder);
			
		} else {
			
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Assumes a valid position, since the list is read without a bounds check.
		final OrdersData ordersData = list.get(position);
		
		holder.name_tv.setText(ordersData.userName);
		holder.type_tv.setText(ordersData.typeName);//类型
		// When type is null or empty, address_tv is cleared, so a recycled row shows no other order's address.
		if (!TextUtils.isEmpty(ordersData.type)) {
			// Type "4" or "5" shows the address. Other types show hospital and department
			// separated by two spaces.
			if (ordersData.type.equals("4")|| ordersData.type.equals("5")) {
				holder.address_tv.setText(ordersData.address);
			}else {
				holder.address_tv.setText(ordersData.hospitalName+"  "+ordersData.departmentName);//地址+科室
			}
		} else {
			holder.address_tv.setText("");
		}
		
		holder.time_tv.setText(ordersData.createdOn);//时间
		holder.start_time_tv.setText(mcontent.getString(R.string.view_main_orders_start_time_value,ordersData.serverOn));//开始时间
		// needsType "1" shows the typed note and hides the voice area. Any other value, including
		// an empty one, shows the voice area. needsType must not be null.
		if (ordersData.needsType.equals("1")) {
			//文字
			holder.voice_ll.setVisibility(View.GONE);
			holder.note_tv.setVisibility(View.VISIBLE);
			// An empty note shows the empty-value string, so the text view is never left blank.
			if (TextUtils.isEmpty(ordersData.needs)) {
				holder.note_tv.setText(mcontent.getString(R.string.view_main_order_empty_value));
			}else{
				holder.note_tv.setText(ordersData.needs);
			}
		}else{
			//声音
			holder.voice_ll.setVisibility(View.VISIBLE);
			holder.note_tv.setVisibility(View.GONE);
			// The clip path goes on the icon and the order id on its layout. The click handler
			// reads both back from the tapped view, so each tap uses the values of the row as last
			// bound.
			holder.vedio_img.setTag(ordersData.needs);
			holder.voice_linearLayout.setTag(ordersData.orderId);
			holder.voice_linearLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {					
					// The file is named after the order id, e.g. id "42" gives the message
					// directory plus "/42.mp3".
					audioPath = Utils.getInstance().getMsgFileDir()+File.separator+v.getTag().toString()+".mp3";
					
					if (!TextUtils.isEmpty(audioPath)) {
						File file = new File(audioPath);
						// A missing file shows a toast and queues a
						// download on the pool thread. The needs path is appended to the fixed
						// base URL and saved under the same file name. This handler does not wait
						// for the download.
						if (!file.exists()) {
							Toast.makeText(mcontent,mcontent.getString(R.string.view_main_right_order_video_value), Toast.LENGTH_SHORT).show();
							// The download reads its URL part from child 0 of the tapped layout,
							// which must be the icon tagged at bind time.
							LoadNetThreadPool.getInstance().addTask(new Runnable() {						
								@Override
								public void run() {
									Utils.getInstance().downFile(BaseService.baseUrl+((ViewGroup)v).getChildAt(0).getTag().toString(), File.separator+v.getTag().toString()+".mp3");
								}
							});
						}
					}
					// Resets the shared player if it is playing or initialised, so a new clip
					// replaces any earlier one.
					if (PlayerControl.getInstance(mcontent).isAlreadyPlaying()
							|| PlayerControl.getInstance(mcontent).isInit()) {
						PlayerControl.getInstance(mcontent).reset();
					}
					
					((ViewGroup)v).getChildAt(0).setBackgroundResource(0);
					((ImageView) ((ViewGroup)v).getChildAt(0)).setImageResource(R.drawable.vedio_animation);
					// The icon's image is set to vedio_animation first, so getDrawable returns
					// that animation for the cast.
					animationDrawable = (AnimationDrawable) ((ImageView) ((ViewGroup) v).getChildAt(0)).getDrawable();
					animationDrawable.start();
					
					// The callback captures this tapped view. On completion it puts the static
					// voice icon back on this row and stops the stored animation.
					PlayerControl.getInstance(mcontent).setOnPlayCompletion(new PlayerControl.OnPlayCompletion() {			
						@Override
						public void onPlayCompletion() {
							((ImageView)((ViewGroup)v).getChildAt(0)).setImageResource(R.drawable.order_icon_voice_three);
							
							if (animationDrawable != null) {
								animationDrawable.stop();
								animationDrawable = null;
							}
						}
					});
					
					if (!TextUtils.isEmpty(audioPath)) {
						try {
							// An IllegalStateException from the player is caught and ignored, so
							// the tap returns normally.
							PlayerControl.getInstance(mcontent).prepared(audioPath);
						} catch (IllegalStateException e) {
						}
					}
				}
			});
		}
		
		if (TextUtils.isEmpty(ordersData.expert)) {
			holder.select_doctor_tv.setText(mcontent.getString(R.string.view_main_orders_select_doctor_value,mcontent.getString(R.string.view_main_order_empty_value)));//指定医生
		}else {
			holder.select_doctor_tv.setText(mcontent.getString(R.string.view_main_orders_select_doctor_value,ordersData.expert));//指定医生
		}
		// Length is shown with a '' suffix, e.g. "15" becomes "15''". An empty value shows "0''".
		if (TextUtils.isEmpty(ordersData.timeLong)) {
			holder.voice_time_tv.setText("0''");
		}else {
			holder.voice_time_tv.setText(ordersData.timeLong+"''");
		}
		// The quote is a range: min and max are each formatted with the money string and joined by
		// "-".
		holder.quote_tv.setText(mcontent.getString(R.string.view_main_orders_money_value,ordersData.minPrice)+"-"+mcontent.getString(R.string.view_main_orders_money_value,ordersData.maxPrice));//报价
		
		holder.btn_sumbit.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// The token check and the login launch use the static BaseActivity.mActivity, not
				// mcontent.
				if (TextUtils.isEmpty(SessionManager.getInstance(BaseActivity.mActivity).loadToken())) {
					Intent intent_login = new Intent(BaseActivity.mActivity, LoginActivity.class);
					BaseActivity.mActivity.startActivity(intent_login);
				}else {
					// The formatted price range built the same way as at the quote line is passed
					// to the reply dialog. The reply listener receives the text the user entered.
					CommonUtil.commonReplyDialog(mcontent,null,mcontent.getString(R.string.view_main_orders_money_value,ordersData.minPrice)+"-"+mcontent.getString(R.string.view_main_orders_money_value,ordersData.maxPrice) , new CommonUtil.ConfirmReplyResultListener() {
						@Override
						public void onReplyClick(String str) {
							// Checks the quote in order: empty or not a number, zero, then above
							// 1,000,000,000. Only a value that passes all three is sent.
							if (TextUtils.isEmpty(str) || !str.matches("\\d+\\.?\\d*|\\.\\d+")) {
								// The pattern accepts plain decimals such as "12", "12.", "12.5"
								// and ".5". It rejects "-1", "1e3", "." and letters, so the
								// parseFloat calls below get only matching strings.
								Toast.makeText(mcontent, mcontent.getString(R.string.dialog_quote_empty_one_value), Toast.LENGTH_SHORT).show();
							}else if (!TextUtils.isEmpty(str) && Float.parseFloat(str) == 0) {
								// For example, "0" or "0.00" parse to 0 and stop here with the
								// zero-quote message.
								Toast.makeText(mcontent, mcontent.getString(R.string.dialog_quote_empty_value), Toast.LENGTH_SHORT).show();
							}else if (!TextUtils.isEmpty(str) && Float.parseFloat(str) > 1000000000) {
								// For example, "2000000000" is over the limit and is rejected with
								// the error message.
								Toast.makeText(mcontent, mcontent.getString(R.string.dialog_quote_error_value), Toast.LENGTH_SHORT).show();
							}else {
								// The waiting dialog opens before the request and is closed first
								// thing in onPostRun.
								showWaittingDialog();
								//接单
								OrderPresenter.receiveOrderPresenter(new BasePresenter.ILoadDataUIRunnadle() {					
									@Override
									public void onPostRun(Object... params) {
										dissWaittingDialog();
										
										// Only a ReceiveRes in params[0] is acted on. Any other
										// result just closes the waiting dialog.
										if (params[0] instanceof ReceiveRes) {
											ReceiveRes receiveRes = (ReceiveRes)params[0];
											Toast.makeText(mcontent, receiveRes.message, Toast.LENGTH_SHORT).show();
											
											// Status 1 removes this record with
											// List.remove(Object) and refreshes, so the row
											// disappears at once.
											if (receiveRes.status == 1) {
												list.remove(ordersData);
												notifyDataSetChanged();
											}
											else if (receiveRes.errCode == 10013) {
												// errCode 10013 opens PersonFirstActivity after the
												// message toast.
												Intent intent = new Intent(mcontent, PersonFirstActivity.class);
												mcontent.startActivity(intent);
											}
											else if (receiveRes.errCode == 2000 || receiveRes.errCode == 1000) {
												Toast.makeText(mcontent, receiveRes.message, Toast.LENGTH_SHORT).show();
												// Codes 2000 and 1000 save an empty token and open
												// the login screen.
												SessionManager.getInstance(mcontent).saveToken("");
												Intent intent = new Intent(mcontent, LoginActivity.class);
												mcontent.startActivity(intent);
											}
											else if (receiveRes.errCode == 10011 || receiveRes.errCode == 10012) {
												Toast.makeText(mcontent, receiveRes.message, Toast.LENGTH_SHORT).show();
												
												// Codes 10011 and 10012 remove the first entry whose
												// orderId matches. The break after the removal stops
												// the loop before the shifted indices are used.
												for (int i = 0; i < list.size(); i++) {
													OrdersData temp = list.get(i);
													
													//从列表中移出用户已经处理过的订单
													if (temp.orderId.equals(ordersData.orderId)) {
														list.remove(i);
														notifyDataSetChanged();
														break;
													}
												}
											}
											else if (receiveRes.errCode == 10016 || receiveRes.errCode == 10004) {
												Toast.makeText(mcontent, receiveRes.message, Toast.LENGTH_SHORT).show();
											}
											else if (receiveRes.errCode == 10017) {
												Toast.makeText(mcontent, receiveRes.message, Toast.LENGTH_SHORT).show();
												// Code 10017 shows the message and opens
												// PersonFirstActivity, as 10013 does.
												Intent intent = new Intent(mcontent, PersonFirstActivity.class);
												mcontent.startActivity(intent);
											}
											else {
												// Any other code only shows the server message.
												Toast.makeText(mcontent, receiveRes.message, Toast.LENGTH_SHORT).show();
											}
										}
									}
									
									@Override
									public void onFailUI(Object... params) {
									}
									
									@Override
									public boolean onPreRun() {
										return false;
									}
								}, SessionManager.getInstance(mcontent).loadToken(), ordersData.orderId, str);
							}
						}
					},null);
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * Builds a fresh dialog on each call. Cancelling it calls
	 * SoapUtil.getInstance().dissConnect(), and it is shown only if not already showing.
	 */
	public void showWaittingDialog() {
		waittingDialog = CommonUtil.commonAnimDialog(mcontent);
		waittingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {		
			@Override
			public void onCancel(DialogInterface dialog) {
				SoapUtil.getInstance().dissConnect();
			}
		});
		if (waittingDialog != null && !waittingDialog.isShowing()) {
			waittingDialog.show();
		}
	}
	
	/**
	 * Safe to call before any dialog exists; it only dismisses a dialog that is showing.
	 */
	public void dissWaittingDialog() {
		if (waittingDialog != null && waittingDialog.isShowing()) {
			waittingDialog.dismiss();
		}
	}
	
	/**
	 * Caches the row's views, including the voice area and its icon.
	 */
	class ViewHolder {
		public TextView name_tv,type_tv,address_tv,time_tv,start_time_tv,note_tv,select_doctor_tv,voice_time_tv,quote_tv;
		public Button btn_sumbit;
		public ImageView vedio_img;
		public LinearLayout voice_ll,voice_linearLayout;
	}
	
}
