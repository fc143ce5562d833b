/*
 * Abstract base for the app's screens, giving each one a shared layout: the subclass's content
 * view sits under a title bar, with a loading view laid over it. onCreate resets the shared
 * wheel-selection statics, creates two observer hubs, removes the window title and builds that
 * layout. Title-bar clicks become menu items with fixed ids and run through onOptionsItemSelected,
 * so the back icon and the back key both end in finish unless a subclass overrides the hooks.
 * Three static lists record activities so groups of screens can be finished together. onDestroy
 * removes the instance from all three lists and releases its observers and any database helper.
 */
package com.dalribex.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.dalribex.android.R;
import com.dalribex.android.anim.ViewAnimDecorator;
import com.dalribex.android.app.AppObserver;
import com.dalribex.android.app.IActivityAppObserver;
import com.dalribex.android.app.IActivityObserver;
import com.dalribex.android.app.IAppContextObservable;
import com.dalribex.android.app.ITitleBar;
import com.dalribex.android.app.Observer;
import com.dalribex.android.app.SimpleMenuItem;
import com.dalribex.android.app.net.ILoadAndRetryController;
import com.dalribex.android.app.net.INetAsyncTask;
import com.dalribex.android.app.net.INetViewBuilder;
import com.dalribex.android.app.net.LoadAndRetryController;
import com.dalribex.android.db.DataHelper;
import com.dalribex.android.image.util.ImageMemoryCache;
import com.dalribex.android.service.util.SoapUtil;
import com.dalribex.android.threadpool.AbsThreadPool;
import com.dalribex.android.util.CommonUtil;
import com.dalribex.android.util.DataUtil;
import com.dalribex.android.util.DateWheelData;
import com.dalribex.android.util.HospitalWheelData;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.LinkedList;

public abstract class BaseActivity extends Activity implements ITitleBar,
		Observer, ILoadAndRetryController, IAppContextObservable {

	/** 整个应用的所有Activity(加载、注册、销毁) */
	public static LinkedList<Activity> sAllActivitys = new LinkedList<Activity>();
	/** 整个应用的当前Activity(加载、注册、销毁) */
	public static LinkedList<Activity> sCurrentActivitys = new LinkedList<Activity>();
	
	/**
	 * Holds activities that launched another screen through startAddPayActivity; clearPayActivitys
	 * finishes every one of them and empties the list.
	 */
	public static LinkedList<Activity> sPayActivitys = new LinkedList<Activity>();

	/**
	 * Holds the subclass's content view first and the loading view after it, so the loading view
	 * is drawn on top.
	 */
	private FrameLayout contentFrameLayout;
	
	/**
	 * Inflated from a separate header layout and never added to this window here; it is only
	 * handed out through getHeader_bar.
	 */
	private LinearLayout header_bar;
	
	/**
	 * Found in the common layout; dissHeaderView and showHeaderView switch it between GONE and
	 * VISIBLE.
	 */
	private View headerView;

	private View loadingView;
	private View mProgress;
	private ViewGroup mTitleCenterLay;
	private ViewGroup mLeftBut;
	private ViewGroup mRightBut;
	private ImageView mLeftIv;
	private ImageView mRightIv;
	private TextView mTitleTV;

	private AppObserver appObserver;
	/**
	 * Child panels register here through registerContextObservable; activity results and onResume
	 * are passed on to them through this hub.
	 */
	private IActivityAppObserver iActivityappObserver;

	private LoadAndRetryController mLoadAndRetryController;
	private DataHelper databaseHelper = null;
	
	
	/**
	 * Points to the most recently created instance; onDestroy does not reset it.
	 */
	public static BaseActivity mActivity;
	
	public static HospitalWheelData hospitalWheelData;
	public static DateWheelData dateWheelData;
	public static String[] departs,days,times,address;
	/**
	 * Wheel selections shared by all screens; each onCreate sets them back to 0 and isMonth to
	 * false, so a new screen starts from the first entries.
	 */
	public static int selectHosIndex = 0,selectDeparIndex = 0,selectDayIndex = 0,selectTimeIndex = 0,selectAddressIndex = 0;
	public static boolean isMonth = false;
	
	private Dialog waittingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selectAddressIndex = 0;
		selectHosIndex = 0;
		selectDeparIndex = 0;
		selectTimeIndex = 0;
		selectDayIndex = 0;
		isMonth = false;
		// Creates the observer hubs before resetView, so registerContextObservable has a hub to
		// add to once content panels attach.
		init();
		// requestWindowFeature must be called before setContentView, which resetView calls; in the
		// other order Android throws when the feature is requested.
		setFullScreen();
		resetView(savedInstanceState);
		// Added only after the layout is built; if resetView throws, the instance never enters the
		// list.
		sAllActivitys.add(this);
		mActivity = this;
	}

	public LinearLayout getHeader_bar() {
		return header_bar;
	}

	/**
	 * Registers this activity with its own AppObserver. initBoardcastReceiver then only dispatches
	 * one login-state change, which at this point reaches just the observers registered so far.
	 */
	protected void init() {
		appObserver = new AppObserver();
		appObserver.registerObserver(this);

		iActivityappObserver = new IActivityAppObserver();

		initBoardcastReceiver();
	}

	public void initBoardcastReceiver() {
		dispatchLoginStateChange();
	}

	@Override
	public void registerContextObservable(IActivityObserver observable) {
		iActivityappObserver.registerObserver(observable);
	}

	@Override
	public void unregisterContextObservable(IActivityObserver observable) {
		iActivityappObserver.unregisterObserver(observable);
	}

	public void setAcitvityResult(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		dispatchActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns whatever the hub reports; onActivityResult drops that value and does not call super.
	 */
	public boolean dispatchActivityResult(int requestCode, int resultCode,
			Intent data) {
		return iActivityappObserver.dispatchonActivityResult(requestCode,
				resultCode, data);
	}

	public void dispatchLoginStateChange() {
		appObserver.dispatchLoginStateChange();
	}

	protected void setFullScreen() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	protected boolean isTitleBackBtnEnabled() {
		return true;
	}

	@Override
	public void setTitleView(View view) {
		// A view that already has a parent is ignored without error, because addView would throw
		// for it.
		if (view != null && view.getParent() == null) {
			mTitleCenterLay.removeAllViews();
			mTitleCenterLay.addView(view);
		}
	}

	@Override
	public void setTitleContent(String content) {
		// A null or empty string leaves the current title text as it is.
		if (!TextUtils.isEmpty(content)) {
			mTitleTV.setText(content);
		}
	}

	public void setLeftView(View view) {
		if (view != null && view.getParent() == null) {
			mLeftBut.removeAllViews();
			mLeftBut.addView(view);
		}
	}

	@Override
	public void setLeftButton(String tip, int iconRes) {
		if (iconRes > 0) {
			mLeftIv.setImageResource(iconRes);
		} else {
			mLeftIv.setImageBitmap(null);
		}
	}

	public void setRightView(View view) {
		if (view != null && view.getParent() == null) {
			mRightBut.removeAllViews();
			mRightBut.addView(view);
		}
	}

	@Override
	public void setRightButton(String tip, int iconRes) {
		if (iconRes > 0) {
			mRightIv.setImageResource(iconRes);
		} else {
			mRightIv.setImageBitmap(null);
		}
	}

	@Override
	public void setLeftButtonEnabled(boolean enable) {
		if (enable) {
			// INVISIBLE rather than GONE keeps the button's space in the layout.
			mLeftBut.setVisibility(View.VISIBLE);
		} else {
			mLeftBut.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void setRightButtonEnabled(boolean enable) {
		if (enable) {
			mRightBut.setVisibility(View.VISIBLE);
		} else {
			mRightBut.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void resetTitleBar() {
		// mTitleTV may have been swapped out by setTitleView. Clearing the container first also
		// detaches it if it is still there, so the addView after it cannot fail on an existing
		// parent.
		mTitleCenterLay.removeAllViews();
		mTitleCenterLay.addView(mTitleTV);
		setRightButtonEnabled(false);
		setRightButton("", 0);

		if (isTitleBackBtnEnabled()) {
			setLeftButtonEnabled(true);
			setLeftButton(null, R.drawable.btn_back_bg);
			mLeftIv.setTag(Integer
					.valueOf(R.drawable.btn_back_bg));
		} else {
			setLeftButton("", 0);
			setLeftButtonEnabled(false);
			mLeftIv.setTag(null);
		}
	}

	public TextView getmTitleTV() {
		return mTitleTV;
	}

	protected boolean onClickBackBtn() {
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Left-button clicks act only when the back tag is set. onClickBackBtn returns false by
		// default, so finish runs; if a subclass returns true, leftBackClick runs instead.
		// Right-button clicks reach this method, but nothing here acts on them, and the method
		// returns false in every case.
		if (super.onOptionsItemSelected(item) == false) {
			if (ITitleBar.MENU_ITEM_ID_LEFT_BUTTON == item.getItemId()) {
				if (Integer
						.valueOf(R.drawable.btn_back_bg)
						.equals(mLeftIv.getTag())) {
					if (onClickBackBtn() == false) {
						finish();
					} else {
						leftBackClick();
					}
				}
			}
		}
		return false;
	}

	protected void leftBackClick() {

	}

	protected String getContentTitle() {
		return null;
	}
	
	protected void dissHeaderView(){
		headerView.setVisibility(View.GONE);
	}
	
	protected void showHeaderView(){
		headerView.setVisibility(View.VISIBLE);
	}

	/**
	 * newContentView runs before the title-bar fields are looked up, so the title setters called
	 * from inside it would reach null fields.
	 */
	protected void resetView(Bundle savedInstanceState) {
		setContentView(R.layout.common_activity_layout);

		contentFrameLayout = (FrameLayout) findViewById(R.id.activity_content_lay);

		View contentView = newContentView(savedInstanceState);
		if (contentView != null) {
			contentFrameLayout.addView(contentView);
		}

		// Inflated without a parent. It is added to contentFrameLayout below, after the content
		// view.
		loadingView = LayoutInflater.from(this).inflate(
				R.layout.load_and_retry_lay, null);
		
		headerView = findViewById(R.id.header_lay);
		
		header_bar = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.header, null).findViewById(R.id.header_bar);

		mProgress = loadingView.findViewById(R.id.load_and_retry_loading_v);

		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
		// Added last, so it stays above the content view.
		contentFrameLayout.addView(loadingView, params);

		mTitleCenterLay = (ViewGroup) findViewById(R.id.body_title_center_lay);
		mLeftBut = (ViewGroup) findViewById(R.id.body_title_left_but);
		mLeftIv = (ImageView) findViewById(R.id.body_title_left_iv);
		mRightBut = (ViewGroup) findViewById(R.id.body_title_right_but);
		mRightIv = (ImageView) findViewById(R.id.body_title_right_iv);
		mTitleTV = (TextView) findViewById(R.id.body_title);

		// Each listener creates its SimpleMenuItem on the first click and reuses it afterwards,
		// sending the click through onOptionsItemSelected like a menu selection.
		mLeftBut.setOnClickListener(new View.OnClickListener() {
			MenuItem item;

			@Override
			public void onClick(View v) {
				if (item == null) {
					item = new SimpleMenuItem(ITitleBar.MENU_ITEM_ID_LEFT_BUTTON);
				}

				onOptionsItemSelected(item);
			}
		});
		mRightBut.setOnClickListener(new View.OnClickListener() {
			MenuItem item;

			@Override
			public void onClick(View v) {
				if (item == null) {
					item = new SimpleMenuItem(
							ITitleBar.MENU_ITEM_ID_RIGHT_BUTTON);
				}

				onOptionsItemSelected(item);
			}
		});

		// getContentTitle returns null by default, which leaves the layout's own title text.
		String title = getContentTitle();
		if (!TextUtils.isEmpty(title)) {
			mTitleTV.setText(title);
		}

		// The controller's callbacks are sent to overridable methods of this activity, so
		// subclasses can change how loading and network errors are shown.
		mLoadAndRetryController = new LoadAndRetryController(this,
				new INetViewBuilder() {
					@Override
					public void onShowLoadingView() {
						BaseActivity.this.onShowLoadingView();
					}

					@Override
					public void onHideLoadAndRetryView(int lastLoadViewType) {
						BaseActivity.this
								.onHideLoadAndRetryView(lastLoadViewType);
					}

					@Override
					public void onErrorNetWorkView() {
						BaseActivity.this.onDispatchErrorNetWorkView();
					}
				});

		// Runs last because it needs mTitleCenterLay, mTitleTV and both buttons, which were found
		// above.
		resetTitleBar();
		
	}

	protected abstract View newContentView(Bundle savedInstanceState);

	protected void onHideLoadAndRetryView(int lastLoadViewType) {
		ViewAnimDecorator.hideView(loadingView);
	}

	protected void onShowLoadingView() {
		ViewAnimDecorator.showView(loadingView, false);
	}

	@Override
	public boolean tryStartNetTack(INetAsyncTask lastTask) {
		return mLoadAndRetryController.tryStartNetTack(lastTask);
	}

	@Override
	public void dispatchNetworkChange(boolean isAvailable) {
		mLoadAndRetryController.dispatchNetworkChange(isAvailable);
	}

	@Override
	public void showLoadingView() {
		mLoadAndRetryController.showLoadingView();
	}

	@Override
	public void hideLoadAndRetryView() {
		mLoadAndRetryController.hideLoadAndRetryView();
	}

	/**
	 * This extra step lets a subclass override either this entry point or dispatchErrorNetWorkView
	 * itself.
	 */
	public void onDispatchErrorNetWorkView() {
		dispatchErrorNetWorkView();
	}

	@Override
	public void dispatchErrorNetWorkView() {
		Toast.makeText(
				this,
				getResources().getString(R.string.conection_unavailable),
				Toast.LENGTH_LONG).show();
	}

	/**
	 * The activity doing the launch is recorded, not the new one. Example: A opens B and B opens
	 * C, both through this method, giving [A, B]; clearCurrentActivitys called from C then
	 * finishes A and B and leaves C open.
	 */
	public void startAddActivity(BaseActivity currentAcitivity, Intent intent) {
		currentAcitivity.startActivity(intent);
		sCurrentActivitys.add(currentAcitivity);
	}
	
	public void startAddPayActivity(BaseActivity currentAcitivity, Intent intent) {
		currentAcitivity.startActivity(intent);
		sPayActivitys.add(currentAcitivity);
	}

	/**
	 * Skips entries already finishing so finish is not called twice, then empties the list.
	 * onDestroy also removes entries, but only later, after each finish completes.
	 */
	public void clearCurrentActivitys() {
		for (Activity tempActivity : sCurrentActivitys) {
			if (tempActivity != null
					&& !tempActivity.isFinishing()) {
				tempActivity.finish();
			}
		}
		sCurrentActivitys.clear();
	}
	
	public void clearPayActivitys() {
		for (Activity tempActivity : sPayActivitys) {
			if (tempActivity != null
					&& !tempActivity.isFinishing()) {
				tempActivity.finish();
			}
		}
		sPayActivitys.clear();
	}
	


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			menuKeyCallBack();
			break;
		case KeyEvent.KEYCODE_BACK:
			backKeyCallBack();
			break;
		default:
			break;
		}
		return false;
	}

	protected void backKeyCallBack() {
		finish();
	}

	protected void menuKeyCallBack() {

	}
	

	/**
	 * If finishing throws part way through, this activity is finished as well; the list is emptied
	 * in either case.
	 */
	public void clearAllActivitys() {
		try {
			for (Activity tempActivity : sAllActivitys) {
				if (tempActivity != null
						&& !tempActivity.isFinishing()) {
					tempActivity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.finish();
		}

		sAllActivitys.clear();
	}

	/**
	 * Finishes this screen and every tracked one, clears the shared data, image cache and thread
	 * pools, then kills the process. The ordering means all the clean-up happens before the
	 * process ends.
	 */
	public void exitApp() {
		finish();
		for (Activity tempActivity : sAllActivitys) {
			if (tempActivity != null
					&& !tempActivity.isFinishing()) {
				tempActivity.finish();
			}
		}
		sAllActivitys.clear();
		DataUtil.getInstance().clearAllData();
		ImageMemoryCache.getInstance().clear();
		AbsThreadPool.releaseAllPools();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		dispatchOnResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	public void dispatchOnResume() {
		iActivityappObserver.dispatchonResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Takes out the single entry added in onCreate and releases both hubs.
		System.gc();
		appObserver.release();
		iActivityappObserver.release();
		sAllActivitys.remove(this);
		// 已销毁的界面不再留在这两个列表里
		sCurrentActivitys.removeAll(Collections.singleton(this));
		sPayActivitys.removeAll(Collections.singleton(this));
		// The helper is released only if getHelper acquired one, which keeps OpenHelperManager's
		// reference count balanced.
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
	
	
	public void hideKeyBoard(){
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager)
					getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	


	public void showWaittingDialog() {
		// A new dialog is made on each call, after the one already shown is closed. Cancelling it,
		// for example with the back key, drops the connection held by SoapUtil.
		dissWaittingDialog();
		waittingDialog = CommonUtil.commonAnimDialog(BaseActivity.this);
		waittingDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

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
	 * Only dismisses the dialog; the field still holds it, and the next showWaittingDialog
	 * replaces it.
	 */
	public void dissWaittingDialog() {
		if (waittingDialog != null && waittingDialog.isShowing()) {
			waittingDialog.dismiss();
		}
	}
	
	
	


	/**
	 * Returns the database helper manager and create one.
	 */
	protected DataHelper getHelper() {
		// Acquired at most once per activity, on first use, and released in onDestroy.
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(this,
					DataHelper.class);
		}
		return databaseHelper;
	}

}
