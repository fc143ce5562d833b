/*
 * Shows the guide pages and the start control. newContentView inflates the screen and the four
 * page layouts into views, and onCreate hands that list to an adapter that places those same View
 * objects in the pager. A page listener keeps the start control visible only while the last page
 * is selected. A click on the control saves "1" through SessionManager, starts MainActivity and
 * finishes this screen. The views list is shared by the activity, the listener and the adapter, so
 * its size sets both the page count and which page is last.
 */
package com.dalribex.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dalribex.android.R;
import com.dalribex.android.cache.SessionManager;

import java.util.ArrayList;

/**
 * First-run guide: four pages in a ViewPager. The start button on the last page stores the
 * splash flag that LoadViewActivity reads and opens MainActivity.
 */
public class SplishActivity extends BaseActivity {

	private View view;
	private ViewPager viewpager;
	private View fourth_img;
	/**
	 * Page views in page order: index i is the view shown as page i.
	 */
	private ArrayList<View> views = new ArrayList<View>();

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		view = getLayoutInflater().inflate(R.layout.activity_splish, null);
		viewpager = (ViewPager) view.findViewById(R.id.viewpager);
		fourth_img = view.findViewById(R.id.fourth_img);

		views.add(getLayoutInflater().inflate(R.layout.view_splish_one, null));
		views.add(getLayoutInflater().inflate(R.layout.view_splish_two, null));
		views.add(getLayoutInflater().inflate(R.layout.view_splish_three, null));
		views.add(getLayoutInflater().inflate(R.layout.view_splish_fourth, null));
		return view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dissHeaderView();

		viewpager.setAdapter(new SplishPagerAdapter());
		// onPageSelected compares the index with views.size() - 1, so with four pages only index 3
		// shows the control. Any other index sets GONE, so the control takes no space.
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// 只在最后一页显示开始按钮
				fourth_img.setVisibility(arg0 == views.size() - 1 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		fourth_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SessionManager.getInstance(SplishActivity.this).saveIs_Splish("1");
				Intent intent = new Intent(SplishActivity.this, MainActivity.class);
				startActivity(intent);
				// Finishing after startActivity takes the guide off the back stack, so Back from
				// MainActivity does not return here.
				finish();
			}
		});
	}

	class SplishPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The cached view itself is added and returned as the page key. destroyItem only
			// detaches it, and the same View is added again when the page comes back.
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison works because instantiateItem returns the View itself as the
			// key.
			return arg0 == arg1;
		}
	}
}
