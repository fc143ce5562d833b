/*
 * A FrameLayout base for panels that have their own create and destroy steps and act as both
 * observer and observable. On attach, a panel that is shown runs onCreate. It then registers with
 * the nearest BasePanelView ancestor, or otherwise with the hosting context if that is an
 * IAppContextObservable, so activity results and resumes can be passed down the tree of panels. On
 * detach it runs onDestroy, unregisters, and drops its observer hubs and database helper. A
 * loading view is added first, addView keeps it as the top child, and a LoadAndRetryController
 * drives it.
 */
package com.dalribex.android.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.dalribex.android.R;
import com.dalribex.android.anim.ViewAnimDecorator;
import com.dalribex.android.app.AppObserver;
import com.dalribex.android.app.IActivityAppObserver;
import com.dalribex.android.app.IActivityObserver;
import com.dalribex.android.app.IAppContextObservable;
import com.dalribex.android.app.IPnalView;
import com.dalribex.android.app.Observer;
import com.dalribex.android.app.net.ILoadAndRetryController;
import com.dalribex.android.app.net.INetAsyncTask;
import com.dalribex.android.app.net.INetViewBuilder;
import com.dalribex.android.app.net.LoadAndRetryController;
import com.dalribex.android.db.DataHelper;

public abstract class BasePanelView extends FrameLayout implements Observer,
		IPnalView, ILoadAndRetryController, IActivityObserver,
		IAppContextObservable {

	/**
	 * Makes register and unregister happen once each, however many times they are called.
	 */
	private boolean isCallBackRegister = false;

	/**
	 * Starts true; while it is true, setSoftDetached changes nothing, not even isSoftDetached.
	 */
	private boolean isDetachedFromWindow = true;

	private boolean isSoftDetached = false;

	private ViewParent mParent = null;

	/**
	 * Set by dispatchCreate and cleared by dispatchDestroy, so onDestroy runs on detach only after
	 * onCreate has run.
	 */
	private boolean isPanelViewCreate;

	private AppObserver appObserver;
	private IActivityAppObserver iActivityappObserver;

	private View loadingView;

	private LoadAndRetryController mLoadAndRetryController;

	private DataHelper databaseHelper = null;
	
	public String base_msg_id;

	public BasePanelView(Context context) {
		super(context);
		init();
	}

	public BasePanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BasePanelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Runs from every constructor, so the loading view is always the first child. The addView
	 * override then keeps later children below it.
	 */
	public void init() {
		loadingView = LayoutInflater
				.from(getContext())
				.inflate(
						com.dalribex.android.R.layout.load_and_retry_lay,
						null);
		addView(loadingView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		mLoadAndRetryController = new LoadAndRetryController(getContext(),
				new INetViewBuilder() {
					@Override
					public void onShowLoadingView() {
						BasePanelView.this.onShowLoadingView();
					}

					@Override
					public void onHideLoadAndRetryView(int lastLoadViewType) {
						BasePanelView.this
								.onHideLoadAndRetryView(lastLoadViewType);
					}

					@Override
					public void onErrorNetWorkView() {
						BasePanelView.this.onDispatchErrorNetWorkView();
					}
				});
	}

	/**
	 * Children appended at the end are inserted before the last child, so the
	 * loading view stays on top.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		int childCount = this.getChildCount();
		// Only appends are redirected, and an explicit index such as 0 is kept. Example: with only
		// the loading view (count 1), addView(x) arrives with index -1 and becomes 0. With [a,
		// loading], appending gives index 1, so the order becomes [a, x, loading].
		if (childCount > 0 && (index == -1 || index == this.getChildCount())) {
			index = childCount - 1;
		}
		super.addView(child, index, params);
	}

	/**
	 * 是否将本窗口游离于AppContext之外，不直接响应AppContext内置回调事件
	 * 
	 * @param softDetached
	 */
	public void setSoftDetached(boolean softDetached) {
		// Turning soft detach on also releases appObserver, so observers added through
		// registerActivityObserver are dropped; getAppObserver makes a new, empty hub the next
		// time it is used.
		if (isSoftDetached != softDetached && !isDetachedFromWindow) {
			if (softDetached) {
				unregisterObservable();

				releaseAppObserver();
			} else {
				registerObservable();
			}
			isSoftDetached = softDetached;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Create runs only if isShown() is true, which needs every ancestor visible. A panel
		// attached while hidden must be created through dispatchCreate. A soft-detached panel
		// registers only when setSoftDetached(false) is called.
		tryAutoCreate();
		if (!isSoftDetached) {
			registerObservable();
		}
		// Cleared only after registration, so setSoftDetached still ignores calls made during the
		// steps above.
		isDetachedFromWindow = false;
	}

	private void tryAutoCreate() {
		if (!isPanelViewCreate && isShown()) {
			dispatchCreate();
		}
	}

	protected void dispatchCreate() {
		// Set before onCreate, so a panel whose onCreate throws still counts as created and gets
		// onDestroy on detach. Exceptions are logged without their stack trace.
		isPanelViewCreate = true;
		try {
			onCreate();
		} catch (Exception e) {
			Log.e("dispatchCreate", "dispatchCreate error");
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		System.gc();
		// onDestroy runs while the panel is still registered, before unregistering and releasing
		// the hubs.
		tryAutoDestroy();

		unregisterObservable();

		releaseAppObserver();
		releaseIActivityAppObserver();
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
		isDetachedFromWindow = true;
	}

	private void tryAutoDestroy() {
		if (isPanelViewCreate) {
			dispatchDestroy();
		}
	}

	protected void dispatchDestroy() {
		try {
			onDestroy();
		} catch (Exception e) {
			Log.e("dispatchDestroy", "dispatchDestroy error");
		}
		// Cleared even when onDestroy throws, so the next attach can create the panel again.
		isPanelViewCreate = false;
	}

	public boolean isPanelViewCreate() {
		return isPanelViewCreate;
	}

	/**
	 * children panelview find parent(refer to the Observer, we need find parent
	 * registe contextobservable)
	 * 
	 * @return parent
	 */
	private ViewParent findParent() {
		// Walks up past ViewGroups that are not panels and stops at the nearest BasePanelView.
		ViewParent parent = getParent();
		while (parent != null) {
			if (parent instanceof BasePanelView) {
				return parent;
			}
			parent = parent.getParent();
		}
		return null;
	}

	/**
	 * With no panel ancestor and a context that is not an IAppContextObservable, nothing upstream
	 * registers this panel. It still adds itself to its own AppObserver and sets the flag.
	 */
	private void registerObservable() {
		if (!isCallBackRegister) {
			mParent = findParent();
			if (mParent == null) {
				if (getContext() instanceof IAppContextObservable) {
					((IAppContextObservable) getContext())
							.registerContextObservable(this);
				}
			} else {
				((IAppContextObservable) mParent)
						.registerContextObservable(this);
			}

			registerActivityObserver(this);

			isCallBackRegister = true;
		}
	}

	private void unregisterObservable() {
		if (isCallBackRegister) {
			mParent = findParent();
			if (mParent == null) {
				if (getContext() instanceof IAppContextObservable) {
					((IAppContextObservable) getContext())
							.unregisterContextObservable(this);
				}
			} else {
				((IAppContextObservable) mParent)
						.unregisterContextObservable(this);
			}

			unRegisterActivityObserver(this);

			isCallBackRegister = false;
		}
	}

	public void registerActivityObserver(Observer observer) {
		getAppObserver().registerObserver(observer);
	}

	public void unRegisterActivityObserver(Observer observer) {
		getAppObserver().unregisterObserver(observer);
	}

	@Override
	public void registerContextObservable(IActivityObserver observable) {
		getIActivityAppObserver().registerObserver(observable);
	}

	@Override
	public void unregisterContextObservable(IActivityObserver observable) {
		getIActivityAppObserver().unregisterObserver(observable);
	}

	/**
	 * Created on first use and set back to null when released.
	 */
	public AppObserver getAppObserver() {
		if (appObserver == null) {
			appObserver = new AppObserver();
		}
		return appObserver;
	}

	public void releaseAppObserver() {
		if (appObserver != null) {
			appObserver.release();
			appObserver = null;
		}
	}

	public IActivityAppObserver getIActivityAppObserver() {
		if (iActivityappObserver == null) {
			iActivityappObserver = new IActivityAppObserver();
		}
		return iActivityappObserver;
	}

	public void releaseIActivityAppObserver() {
		if (iActivityappObserver != null) {
			iActivityappObserver.release();
			iActivityappObserver = null;
		}
	}

	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
		// Returns false when this panel has no hub, that is, before any child registered or after
		// detach.
		if (iActivityappObserver != null) {
			return iActivityappObserver.dispatchonActivityResult(requestCode,
					resultCode, data);
		} else {
			return false;
		}
	}

	@Override
	public void onResume() {
		if (iActivityappObserver != null) {
			iActivityappObserver.dispatchonResume();
		}
	}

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
	public void dispatchNetworkChange(boolean available) {
		mLoadAndRetryController.dispatchNetworkChange(available);
	}

	@Override
	public void showLoadingView() {
		mLoadAndRetryController.showLoadingView();
	}

	@Override
	public void hideLoadAndRetryView() {
		mLoadAndRetryController.hideLoadAndRetryView();
	}

	public void onDispatchErrorNetWorkView() {
		dispatchErrorNetWorkView();
	}

	@Override
	public void dispatchErrorNetWorkView() {
		Toast.makeText(
				this.getContext(),
				getContext().getResources().getString(
						com.dalribex.android.R.string.conection_unavailable),
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Returns the database helper manager and create one.
	 */
	protected DataHelper getHelper(BaseActivity mcontext) {
		// Takes the activity as the context for OpenHelperManager; the helper is released in
		// onDetachedFromWindow.
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(mcontext,
					DataHelper.class);
		}
		return databaseHelper;
	}
}
