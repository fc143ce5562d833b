/*
 * Shows one order passed in the launching intent's extras, switches rows and buttons by the
 * order's status code, and lets the user call, finish the order, accept or decline a refund, or
 * play a voice note. onCreate reads the OrderingData, fills the fixed fields, registers two
 * receivers, renders the status through loadData and hands itself to tryStartNetTack. start
 * fetches or finds the user picture on a pool thread, then broadcasts an action whose receiver
 * draws the picture on the main thread. Status broadcasts for the same order, and successful
 * presenter replies, update the screen and are rebroadcast under another action for other screens.
 * onDestroy stops the voice playback, recycles the picture and unregisters both receivers.
 */
package com.dalribex.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalribex.android.R;
import com.dalribex.android.app.net.INetAsyncTask;
import com.dalribex.android.cache.SessionManager;
import com.dalribex.android.peresenter.BasePresenter;
import com.dalribex.android.peresenter.OrderPresenter;
import com.dalribex.android.service.model.DataRes;
import com.dalribex.android.service.model.OrderingData;
import com.dalribex.android.threadpool.LoadNetThreadPool;
import com.dalribex.android.util.CommonUtil;
import com.dalribex.android.util.PlayerControl;
import com.dalribex.android.util.Utils;
import com.dalribex.android.widget.CustomImageView;

import java.io.File;
import java.io.IOException;

/**
 * Also acts as its own INetAsyncTask: isNeedReStart, isStop and start are the task side, and
 * onCreate passes this to tryStartNetTack.
 */
public class OrderInfoActivity extends BaseActivity implements INetAsyncTask{
	private View view; 
	private TextView user_name_tv;
	private TextView sn_tv;
	private TextView type_tv;
	private TextView hospital_tv;
	private TextView service_on_tv;
	private TextView create_on_tv;
	private TextView remark_tv;
	private TextView time_voice_tv;
	private TextView tel_tv;
	private TextView quote_str_tv;
	private TextView quote_tv;
	private LinearLayout create_on_ll;
	private LinearLayout voice_ll;
	private LinearLayout voice_linearLayout;
	private LinearLayout tel_ll;
	private LinearLayout refund_ll;
	private LinearLayout str_ll;
	private LinearLayout refuse_ll;
	private CustomImageView user_pic_img;
	/**
	 * Written by the pool thread in start after a download and read by the picture receiver; it
	 * stays null when the picture was already on the sd card.
	 */
	private Bitmap bitmap;
	private ImageView voice_img;
	private ImageView line_img;
	private Button btn_tel;
	private Button btn_sumbit;
	private Button btn_agree;
	private Button btn_refuse;
	private TextView status_tv;
	private TextView refund_tv;
	/**
	 * Non-null from a voice tap until playback completion, which is what onDestroy checks before
	 * resetting the player.
	 */
	private AnimationDrawable animationDrawable;
	
	
	private OrderingData orderingData;
	/**
	 * Not assigned anywhere in this class, so it keeps its default false.
	 */
	private boolean isStop;
	/**
	 * Static flag, true from onCreate until onDestroy.
	 */
	public static boolean isOrderInfoActivity=false;
	/**
	 * Each receiver is created and registered once in onCreate and unregistered and nulled in
	 * onDestroy.
	 */
	private BroadcastReceiver mBroadcastReceiver=null; 
	private BroadcastReceiver mBroadcastReceiver_status=null;
	@Override
	protected View newContentView(Bundle savedInstanceState) {
		// Lookups go through the inflated root, so every view field is set before onCreate fills
		// them.
		view=getLayoutInflater().inflate(R.layout.activity_ordering_info, null);
		status_tv=(TextView)view.findViewById(R.id.status_tv);
		user_name_tv=(TextView)view.findViewById(R.id.user_name_tv);
		sn_tv=(TextView)view.findViewById(R.id.sn_tv);
		type_tv=(TextView)view.findViewById(R.id.type_tv);
		hospital_tv=(TextView)view.findViewById(R.id.hospital_tv);
		service_on_tv=(TextView)view.findViewById(R.id.service_on_tv);
		create_on_tv=(TextView)view.findViewById(R.id.create_on_tv);
		remark_tv=(TextView)view.findViewById(R.id.remark_tv);
		time_voice_tv=(TextView)view.findViewById(R.id.time_voice_tv);
		quote_str_tv=(TextView)view.findViewById(R.id.quote_str_tv);
		quote_tv=(TextView)view.findViewById(R.id.quote_tv);
		refund_tv=(TextView)view.findViewById(R.id.refund_tv);
		tel_tv=(TextView)view.findViewById(R.id.tel_tv);
		create_on_ll=(LinearLayout)view.findViewById(R.id.create_on_ll);
		voice_ll=(LinearLayout)view.findViewById(R.id.voice_ll);
		voice_linearLayout=(LinearLayout)view.findViewById(R.id.voice_linearLayout);
		tel_ll=(LinearLayout)view.findViewById(R.id.tel_ll);
		refund_ll=(LinearLayout)view.findViewById(R.id.refund_ll);
		str_ll=(LinearLayout)view.findViewById(R.id.str_ll);
		refuse_ll=(LinearLayout)view.findViewById(R.id.refuse_ll);
		user_pic_img=(CustomImageView)view.findViewById(R.id.user_pic_img);
		voice_img=(ImageView)view.findViewById(R.id.voice_img);
		line_img=(ImageView)view.findViewById(R.id.line_img);
		
		btn_tel=(Button)view.findViewById(R.id.btn_tel);
		btn_sumbit=(Button)view.findViewById(R.id.btn_sumbit);
		btn_agree=(Button)view.findViewById(R.id.btn_agree);
		btn_refuse=(Button)view.findViewById(R.id.btn_refuse);
		// All seven clickable views share the one listener ol, which branches on the view id.
		btn_tel.setOnClickListener(ol);
		btn_sumbit.setOnClickListener(ol);
		voice_linearLayout.setOnClickListener(ol);
		tel_ll.setOnClickListener(ol);
		btn_agree.setOnClickListener(ol);
		btn_refuse.setOnClickListener(ol);
		tel_tv.setOnClickListener(ol);
		return view;
	}

	@Override
	protected String getContentTitle() {
		return getString(R.string.view_main_order_info_value);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the extras are read, so the flag is true even when no order arrives.
		isOrderInfoActivity=true;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Every later step (loadData, the receivers, the click cases) reads this object, so it
			// must be non-null past this point.
			orderingData = (OrderingData) bundle.get("my_order_info_value");
			if (orderingData != null) {
				user_name_tv.setText(orderingData.userinfoName);
				sn_tv.setText(orderingData.orderSn);
				type_tv.setText(orderingData.typeName);
				// Types "4" and "5" show the order's address; every other type shows hospital and
				// department joined by two spaces.
				if (orderingData.type.equals("4")||orderingData.type.equals("5")) {
					hospital_tv.setText(orderingData.address);
				}else {
					hospital_tv.setText(orderingData.hospitalName+"  "+orderingData.departmentName);
				}
				
				service_on_tv.setText(orderingData.serverOn);
				// needsType "1" means needs holds a text note shown in remark_tv; any other value
				// shows the voice row, where needs is used as a path in the voice click case.
				if (orderingData.needsType.equals("1")) {
					voice_ll.setVisibility(View.GONE);
					remark_tv.setVisibility(View.VISIBLE);
					if (TextUtils.isEmpty(orderingData.needs)) {
						remark_tv.setText(getString(R.string.view_main_order_empty_value));
					} else {
						remark_tv.setText(orderingData.needs);
					}
					
				} else {
					voice_ll.setVisibility(View.VISIBLE);
					remark_tv.setVisibility(View.GONE);
					// Duration gets two apostrophes appended, e.g. timeLong "15" shows 15''; an
					// empty value shows 0''.
					if (TextUtils.isEmpty(orderingData.timeLong)) {
						time_voice_tv.setText("0''");
					} else {
						time_voice_tv.setText(orderingData.timeLong+"''");
					}
					
				}
			}
		}
		// The null checks keep a second registration of the same receiver from happening on this
		// instance.
		if (mBroadcastReceiver==null) {
			mBroadcastReceiver=new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					// In this class the action is sent only by start, after checking orderingData.
					// A bitmap set there by a download is used as is; otherwise the picture is
					// read back from the sd card by its derived file name.
					if (bitmap !=null) {
						user_pic_img.setImageBitmap(bitmap);
					} else {
						bitmap = Utils.getInstance().getImageInSdcard(Utils.getInstance().getImgFileName(orderingData.myPic));
						user_pic_img.setImageBitmap(bitmap);
					}
					
				}
			};
			registerAppReceiver(mBroadcastReceiver, new IntentFilter("my_order_info_pic_value"));
		}
		// Listens for status changes to any order sent by other screens of the app.
		if(mBroadcastReceiver_status == null){
			mBroadcastReceiver_status = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					Bundle bundle = intent.getExtras(); // Broadcast广播传过来的消息
					if (bundle != null) {
						String orderId = bundle.getString("my_ordering_info_order_id_value");
						String status = bundle.getString("my_ordering_info_order_status_value");
						String statusName = bundle.getString("my_ordering_info_order_status_name_value");
						// An empty or missing status ignores the broadcast; otherwise orderId must
						// be present, as equals is called on it.
						if (!TextUtils.isEmpty(status)) {
							// Broadcasts for other orders are dropped; for this one the status is
							// stored, the views are redrawn and the change is passed on.
							if (orderId.equals(orderingData.orderId)) {
								orderingData.status=status;
								orderingData.statusName=statusName;
								loadData();
								// Rebroadcast under a different action so other screens learn the
								// new status and this receiver does not get its own message back.
								Intent intent_status=new Intent("my_ordering_status_value");
								intent_status.putExtra("my_ordering_order_id_value", orderingData.orderId);
								intent_status.putExtra("my_ordering_order_status_value", status);
								intent_status.putExtra("my_ordering_order_status_name_value", statusName);
								intent_status.setPackage(OrderInfoActivity.this.getPackageName());
								
								sendBroadcast(intent_status);
							}
							

						}

					}

				}
			};
			registerAppReceiver(mBroadcastReceiver_status,
					new IntentFilter("my_ordering_info_status_value"));
			
		}
		// Draws the status-dependent layout for the status that arrived in the extras.
		loadData();
		tryStartNetTack(this);
	}
	/**
	 * On API 33 and later registers with RECEIVER_NOT_EXPORTED, so broadcasts from other apps are
	 * not delivered; older versions use the plain call. Outgoing intents here are also limited to
	 * this package with setPackage.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	/**
	 * Can run more than once (from onCreate and from the status receiver), so it first resets
	 * every switched view to a default and each branch then overrides only what differs, leaving
	 * nothing stale from the previous status. Expects orderingData and its status to be non-null.
	 */
	public void loadData() {
		status_tv.setText(orderingData.statusName);
		create_on_ll.setVisibility(View.VISIBLE);
		
		btn_tel.setVisibility(View.VISIBLE);
		btn_sumbit.setVisibility(View.VISIBLE);
		tel_ll.setVisibility(View.GONE);
		refund_ll.setVisibility(View.GONE);
		line_img.setVisibility(View.GONE);
		str_ll.setVisibility(View.VISIBLE);
		refuse_ll.setVisibility(View.GONE);
		btn_agree.setVisibility(View.VISIBLE);
		btn_refuse.setVisibility(View.VISIBLE);
		btn_refuse.setText(getString(R.string.view_main_order_info_refund_refuse_str_value));
		btn_refuse.setEnabled(false);
		// Statuses "0" to "2" hide the took-order row and the submit button and use the other
		// quote label, still showing quotedPrice.
		if (orderingData.status.equals("0")
				||orderingData.status.equals("1")
				||orderingData.status.equals("2")) {
			create_on_ll.setVisibility(View.GONE);
			quote_str_tv.setText(getString(R.string.view_main_ordering_value_three));
			quote_tv.setText(getString(R.string.view_main_orders_money_value,orderingData.quotedPrice));
			btn_sumbit.setVisibility(View.GONE);
		} else if (orderingData.status.equals("3")) {
			btn_sumbit.setVisibility(View.GONE);
			create_on_tv.setText(orderingData.tookOrderOn);
			quote_str_tv.setText(getString(R.string.view_main_orders_quote_value));
			quote_tv.setText(getString(R.string.view_main_orders_money_value,orderingData.quotedPrice));
		} else if (orderingData.status.equals("4")
				||orderingData.status.equals("5")) {
			// Only statuses "4" and "5" leave btn_sumbit visible; every other branch hides it.
			str_ll.setVisibility(View.GONE);
			create_on_tv.setText(orderingData.tookOrderOn);
			quote_str_tv.setText(getString(R.string.view_main_orders_quote_value));
			quote_tv.setText(getString(R.string.view_main_orders_money_value,orderingData.quotedPrice));
		}else if (orderingData.status.equals("6")) {
			str_ll.setVisibility(View.GONE);
			btn_sumbit.setVisibility(View.GONE);
			create_on_tv.setText(orderingData.tookOrderOn);
			quote_str_tv.setText(getString(R.string.view_main_orders_quote_value));
			quote_tv.setText(getString(R.string.view_main_orders_money_value,orderingData.quotedPrice));
		}else if (orderingData.status.equals("c")) {
			btn_tel.setVisibility(View.GONE);
			btn_sumbit.setVisibility(View.GONE);
			tel_ll.setVisibility(View.VISIBLE);
			refund_ll.setVisibility(View.VISIBLE);
			line_img.setVisibility(View.VISIBLE);
			str_ll.setVisibility(View.GONE);
			refuse_ll.setVisibility(View.VISIBLE);
			btn_refuse.setEnabled(true);
			create_on_tv.setText(orderingData.tookOrderOn);
			quote_str_tv.setText(getString(R.string.view_main_orders_quote_value));
			quote_tv.setText(getString(R.string.view_main_orders_money_value,orderingData.quotedPrice));
			refund_tv.setText(orderingData.refundReason);
		}else if (orderingData.status.equals("e")) {
			btn_tel.setVisibility(View.VISIBLE);
			btn_sumbit.setVisibility(View.GONE);
			tel_ll.setVisibility(View.VISIBLE);
			refund_ll.setVisibility(View.VISIBLE);
			line_img.setVisibility(View.VISIBLE);
			str_ll.setVisibility(View.GONE);
			refuse_ll.setVisibility(View.VISIBLE);
			btn_agree.setVisibility(View.GONE);
			btn_refuse.setText(getString(R.string.view_main_order_info_refund_refused_value));
			create_on_tv.setText(orderingData.tookOrderOn);
			quote_str_tv.setText(getString(R.string.view_main_orders_quote_value));
			quote_tv.setText(getString(R.string.view_main_orders_money_value,orderingData.quotedPrice));
			refund_tv.setText(orderingData.refundReason);
		}else {
			str_ll.setVisibility(View.GONE);
			btn_sumbit.setVisibility(View.GONE);
			create_on_tv.setText(orderingData.tookOrderOn);
			quote_str_tv.setText(getString(R.string.view_main_orders_quote_value));
			quote_tv.setText(getString(R.string.view_main_orders_money_value,orderingData.quotedPrice));
		}
	}
	
	
	View.OnClickListener ol=new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			// btn_tel and tel_ll both confirm in a dialog and then call the order's mobile number;
			// ACTION_CALL dials directly, which needs the CALL_PHONE permission.
			case R.id.btn_tel:
				CommonUtil.commonTelDialog(OrderInfoActivity.this, orderingData.mobile, new CommonUtil.ConfirmListener() {
					
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ orderingData.mobile));
						startActivity(intent);
					}
				}, null);
				
				break;
			// Sends the end-order request with the stored token and order id; the waiting dialog
			// is dismissed in onPostRun.
			case R.id.btn_sumbit:
				showWaittingDialog();
				OrderPresenter.endOrderPresenter(new BasePresenter.ILoadDataUIRunnadle(){

					@Override
					public boolean onPreRun() {
						return false;
					}

					@Override
					public void onPostRun(Object... objects) {
						dissWaittingDialog();
						// Only a DataRes reply is acted on; any other object only dismisses the
						// dialog.
						if (objects[0] instanceof DataRes) {
							DataRes res = (DataRes) objects[0];
							// Only the views change here, orderingData.status keeps its old value;
							// the new status "6" goes out to other screens by broadcast.
							if (res.status==1) {
								btn_sumbit.setVisibility(View.GONE);
								status_tv.setText(getString(R.string.view_main_order_sure_value));
								Intent intent_status=new Intent("my_ordering_status_value");
								intent_status.putExtra("my_ordering_order_id_value", orderingData.orderId);
								intent_status.putExtra("my_ordering_order_status_value", "6");
								intent_status.setPackage(OrderInfoActivity.this.getPackageName());
								intent_status.putExtra("my_ordering_order_status_name_value", getString(R.string.view_main_order_sure_value));
								sendBroadcast(intent_status);
							}else if (res.errCode == 2000 || res.errCode == 1000) {
								SessionManager.getInstance(mActivity).saveToken("");
								Intent intent = new Intent(OrderInfoActivity.this, LoginActivity.class);
								startActivity(intent);
							}else {
								Toast.makeText(mActivity, res.message, Toast.LENGTH_SHORT).show();
							}
						}
						
					}

					@Override
					public void onFailUI(Object... objects) {
						
					}
				}, SessionManager.getInstance(mActivity).loadToken(),orderingData.orderId);
				
				break;
			case R.id.voice_linearLayout:
				// The voice file is cached as the order id plus ".mp3" in the message directory.
				String path = Utils.getInstance().getMsgFileDir() + File.separator + orderingData.orderId+ ".mp3";
				if (!TextUtils.isEmpty(path)) {
					File file = new File(path);
					// When the file is missing a download is queued on the pool thread, and
					// playback below still runs at once on the same path.
					if (!file.exists()) {
						Toast.makeText(mActivity, getString(R.string.view_main_right_order_video_value), Toast.LENGTH_SHORT).show();
						 LoadNetThreadPool.getInstance().addTask(new Runnable() {
							 public void run() {
								 Utils.getInstance().downFile("http://203.0.113.10:9090/files" + orderingData.needs, File.separator +orderingData.orderId+".mp3");
							 }
						 });
					}
				} 
				// Resets the shared player if it is playing or initialised, so a new tap restarts
				// playback instead of overlapping.
				if (PlayerControl.getInstance(mActivity).isAlreadyPlaying() || PlayerControl.getInstance(mActivity).isInit()) {
					PlayerControl.getInstance(mActivity).reset();
				}
				// Clears the background and starts the frame animation; the completion callback
				// below restores the static icon and nulls animationDrawable.
				voice_img.setBackgroundResource(0);
				voice_img.setImageResource(R.drawable.vedio_animation);
				animationDrawable = (AnimationDrawable) voice_img.getDrawable();
			    animationDrawable.start();
			    
			   PlayerControl.getInstance(mActivity).setOnPlayCompletion(new PlayerControl.OnPlayCompletion() {
					@Override
					public void onPlayCompletion() {
						voice_img.setImageResource(R.drawable.order_icon_voice_three);
						if (animationDrawable != null) {
							animationDrawable.stop();
							animationDrawable=null;
						}
					}
				});
				// An IllegalStateException from prepared is caught and the animation keeps
				// running.
				if (!TextUtils.isEmpty(path)) {
					try {
						PlayerControl.getInstance(mActivity).prepared(path);
					} catch (IllegalStateException ex) {
						
					}
				}
				break;
			case R.id.tel_ll:
			
				CommonUtil.commonTelDialog(OrderInfoActivity.this, orderingData.mobile, new CommonUtil.ConfirmListener() {
					
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ orderingData.mobile));
						startActivity(intent);
					}
				}, null);
				break;
			// tel_tv dials the number held in the tel_value string resource, not the order's
			// mobile.
			case R.id.tel_tv:
				
				CommonUtil.commonTelDialog(OrderInfoActivity.this, getString(R.string.tel_value), new CommonUtil.ConfirmListener() {
					
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ getString(R.string.tel_value)));
						startActivity(intent);
					}
				}, null);
				break;
			// Same reply handling as submit, but success hides both refund buttons and broadcasts
			// status "d".
			case R.id.btn_agree:
				showWaittingDialog();
				OrderPresenter.agreeRefundPresenter(new BasePresenter.ILoadDataUIRunnadle(){

					@Override
					public boolean onPreRun() {
						return false;
					}

					@Override
					public void onPostRun(Object... objects) {
						dissWaittingDialog();
						if (objects[0] instanceof DataRes) {
							DataRes res = (DataRes) objects[0];
							if (res.status==1) {
								btn_agree.setVisibility(View.GONE);
								btn_refuse.setVisibility(View.GONE);
								status_tv.setText(getString(R.string.view_main_order_info_refund_agree_value));
								Intent intent_status=new Intent("my_ordering_status_value");
								intent_status.putExtra("my_ordering_order_id_value", orderingData.orderId);
								intent_status.putExtra("my_ordering_order_status_value", "d");
								intent_status.setPackage(OrderInfoActivity.this.getPackageName());
								intent_status.putExtra("my_ordering_order_status_name_value", getString(R.string.view_main_order_info_refund_agree_value));
								
								sendBroadcast(intent_status);
							}else if (res.errCode == 2000 || res.errCode == 1000) {
								SessionManager.getInstance(mActivity).saveToken("");
								Intent intent = new Intent(OrderInfoActivity.this, LoginActivity.class);
								startActivity(intent);
							}else {
								Toast.makeText(mActivity, res.message, Toast.LENGTH_SHORT).show();
							}
						}
						
					}

					@Override
					public void onFailUI(Object... objects) {
						
					}
				}, SessionManager.getInstance(mActivity).loadToken(),orderingData.orderId);
				break;
			// Refusing asks for confirmation first; the request only starts from the dialog's
			// confirm listener.
			case R.id.btn_refuse:
				CommonUtil.commonConfirmCancleDialog(OrderInfoActivity.this, getString(R.string.dialog_refund_refuse_value), 
						getString(R.string.ok_value), null, new CommonUtil.ConfirmListener() {
					
					public void onClick(View v) {
						showWaittingDialog();
						OrderPresenter.refuseRefundPresenter(new BasePresenter.ILoadDataUIRunnadle(){

							@Override
							public boolean onPreRun() {
								return false;
							}

							@Override
							public void onPostRun(Object... objects) {
								dissWaittingDialog();
								if (objects[0] instanceof DataRes) {
									DataRes res = (DataRes) objects[0];
									if (res.status==1) {
										// Success leaves the views as loadData draws status "e"
										// and broadcasts "e"; orderingData.status again keeps its
										// old value.
										btn_agree.setVisibility(View.GONE);
										btn_refuse.setEnabled(false);
										btn_refuse.setText(getString(R.string.view_main_order_info_refund_refused_value));
										
										btn_tel.setVisibility(View.VISIBLE);
										status_tv.setText(getString(R.string.view_main_order_info_refund_refuse_value));
										Intent intent_status=new Intent("my_ordering_status_value");
										intent_status.putExtra("my_ordering_order_id_value", orderingData.orderId);
										intent_status.putExtra("my_ordering_order_status_value", "e");
										intent_status.setPackage(OrderInfoActivity.this.getPackageName());
										intent_status.putExtra("my_ordering_order_status_name_value", getString(R.string.view_main_order_info_refund_refuse_value));
										sendBroadcast(intent_status);
									}else if (res.errCode == 2000 || res.errCode == 1000) {
										SessionManager.getInstance(mActivity).saveToken("");
										Intent intent = new Intent(OrderInfoActivity.this, LoginActivity.class);
										startActivity(intent);
									}else {
										Toast.makeText(mActivity, res.message, Toast.LENGTH_SHORT).show();
									}
								}
								
							}

							@Override
							public void onFailUI(Object... objects) {
								
							}
						}, SessionManager.getInstance(mActivity).loadToken(),orderingData.orderId);
						
					}
				}, null);
				break;

			default:
				break;
			}
			
		}
	}; 
	
	@Override
	public boolean isNeedReStart() {
		return false;
	}
	/**
	 * Returns the negation of the field, so with isStop still false this returns true.
	 */
	public boolean isStop() {
		return !isStop;
	}
	/**
	 * Runs on LoadNetThreadPool. Skips all work without an order; otherwise it ends by
	 * broadcasting the picture action, except when a download returns null.
	 */
	public void start() {
		LoadNetThreadPool.getInstance().addTask(new Runnable() {
			
			@Override
			public void run() {
				if (orderingData != null) {
					// download the user picture unless it is already cached on the sd card
					File file_pic = new File(Utils.getInstance().getMsgImgDir()+File.separator+Utils.getInstance().getImgFileName(orderingData.myPic)+".png");
						// The cache check looks for the picture file name plus ".png" in the
						// message image directory.
						if (!file_pic.exists()) {
							bitmap=Utils.getInstance().downImageFromNetwork("http://203.0.113.10:9090/files"+orderingData.myPic);
							if (bitmap != null) {
								try {
									Utils.getInstance().saveFile(bitmap, Utils.getInstance().getImgFileName(orderingData.myPic));
								} catch (IOException e) {
									e.printStackTrace();
								} finally {
									// In finally so the receiver is told even if saving throws
									// IOException; the in-memory bitmap is then still shown.
									Intent intent =new Intent("my_order_info_pic_value");
									intent.setPackage(OrderInfoActivity.this.getPackageName());
									OrderInfoActivity.this.sendBroadcast(intent);
								}
							}
						} else {
							// The cached file exists, so bitmap stays null and the receiver reads
							// the picture from the sd card.
							Intent intent =new Intent("my_order_info_pic_value");
							intent.setPackage(OrderInfoActivity.this.getPackageName());
							OrderInfoActivity.this.sendBroadcast(intent);
						}
						
					}
				}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared first so other code sees the screen as gone even while cleanup continues.
		isOrderInfoActivity=false;
		// 本页的语音还在放时停下，播放器不再拿着本页的回调
		if (animationDrawable != null) {
			PlayerControl.getInstance(this).reset();
		}
		// Recycled here because no view on this screen draws it after destruction.
		if (bitmap !=null) {
			bitmap.recycle();
			bitmap=null;
		}
		// Unregistered only when set, and nulled afterwards, so unregisterReceiver is never called
		// twice for the same receiver.
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
		if (mBroadcastReceiver_status != null) {
			unregisterReceiver(mBroadcastReceiver_status);
			mBroadcastReceiver_status = null;
		}
	}
	
	
}
