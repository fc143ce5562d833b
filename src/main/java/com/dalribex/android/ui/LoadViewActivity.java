/*
 * Shows a splash layout with the header hidden. After a one-second pause on a NormalThreadPool
 * worker, it opens MainActivity when SessionManager's loadIs_Splish value equals "1" and
 * SplishActivity otherwise, finishing itself in either case.
 */
package com.dalribex.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.dalribex.android.R;
import com.dalribex.android.cache.SessionManager;
import com.dalribex.android.threadpool.NormalThreadPool;

public class LoadViewActivity extends BaseActivity {
	private View view;

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		view = getLayoutInflater().inflate(R.layout.activity_load_view, null);
		return view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dissHeaderView();
		NormalThreadPool.getInstance().addTask(new Runnable() {

			@Override
			public void run() {
				try {
					// The pause runs on the pool thread, so the UI thread keeps drawing the
					// layout; an interrupt skips navigation entirely.
					Thread.sleep(1000);
					if (SessionManager.getInstance(mActivity).loadIs_Splish()
							.equals("1")) {
						Intent intent = new Intent(LoadViewActivity.this,
								MainActivity.class);
						startActivity(intent);
						finish();
					} else {
						Intent intent = new Intent(LoadViewActivity.this,
								SplishActivity.class);
						startActivity(intent);
						finish();
					}

				} catch (InterruptedException e) {

				}
			}
		});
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
}
