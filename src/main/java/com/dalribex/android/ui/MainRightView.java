/*
 * Shows three order pages in a swipeable pager, with a cursor image under the three tab labels,
 * red-dot badges on the second and third tabs, and a reminder switch whose state is sent to the
 * server. The constructor binds views and works out the cursor geometry, onCreate loads the stored
 * switch state and registers four broadcast receivers that drive the badges, start builds the
 * pages, and onDestroy unregisters the receivers and resets the static fields. Tab clicks and page
 * swipes both update the shared currIndex and index_view, recolor the labels and move the cursor.
 */
package com.dalribex.android.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalribex.android.R;
import com.dalribex.android.app.net.INetAsyncTask;
import com.dalribex.android.cache.SessionManager;
import com.dalribex.android.peresenter.BasePresenter;
import com.dalribex.android.peresenter.OrderPresenter;
import com.dalribex.android.service.model.RemindFlgRes;
import com.dalribex.android.service.util.SoapUtil;
import com.dalribex.android.util.CommonUtil;
import com.dalribex.android.util.DataUtil;
import com.dalribex.android.widget.FlipperLayout;

import java.util.ArrayList;

public class MainRightView extends BasePanelView implements INetAsyncTask {

    public static String PUSH_MAIN_RIGHT = "push_main_right";
    //订单
    private OrdersView ordersView;
    private OrderingView orderingView;
    private OrderedView orderedView;
    private ViewPagerAdapter viewPagerAdapter;
    private ArrayList<View> views = new ArrayList<View>();
    /**
     * Public static flag, set true when an instance is built and false again in onDestroy.
     */
    public static boolean isMainRightView = false;

    private boolean isStop;

    private TextView tab_item_tv_one, tab_item_tv_two, tab_item_tv_three;
    private LinearLayout left_linearLayout;
    private TextView empty_tv;
    private ImageView point_two_img, point_three_img;

    /**
     * offset is the cursor's left margin and bmpW the width of one tab slot; offset*3+bmpW is the
     * distance the cursor moves per tab.
     */
    private int offset = 0;
    private int currIndex = 0;
    private int bmpW;
    private ImageView cursor_img;

    /**
     * Public static mirror of the selected page index (0 to 2); onDestroy resets it to 0 so the
     * next instance starts on the first tab.
     */
    public static int index_view = 0;
    private BaseActivity mContext;
    private CheckBox cb;

    private Dialog waittingDialog;
    /**
     * Switch value passed to the server, "1" for on and "0" for off; it stays "" until onCreate
     * finds a stored flag or the switch is toggled.
     */
    private String action = "";
    private boolean isCheck = true;

    private FlipperLayout.OnOpenListener onOpenListener;

    private BroadcastReceiver mBroadcastReceiver;
    private BroadcastReceiver mBroadcastReceiver_ing;
    private BroadcastReceiver mBroadcastReceiver_ed;
    private BroadcastReceiver mBroadcastReceiver_main;

    private ViewPager viewpager;

    /**
     * Pages are not created here; start() builds them. The order matters: InitImageView needs
     * cursor_img already bound and mContext already set.
     */
    public MainRightView(BaseActivity c) {
        super(c);
        mContext = c;
        isMainRightView = true;
        LayoutInflater.from(c).inflate(R.layout.view_main_right, this,
                true);

        left_linearLayout = (LinearLayout) findViewById(R.id.left_linearLayout);
        cb = (CheckBox) findViewById(R.id.cb);

        tab_item_tv_one = (TextView) findViewById(R.id.tab_item_tv_one);
        tab_item_tv_two = (TextView) findViewById(R.id.tab_item_tv_two);
        tab_item_tv_three = (TextView) findViewById(R.id.tab_item_tv_three);

        empty_tv = (TextView) findViewById(R.id.empty_tv);

        point_two_img = (ImageView) findViewById(R.id.point_two_img);
        point_three_img = (ImageView) findViewById(R.id.point_three_img);

        cursor_img = (ImageView) findViewById(R.id.cursor_img);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        InitImageView();

        empty_tv.setVisibility(View.VISIBLE);

        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Without a stored token the toggle only opens the login screen, leaving isCheck
                // and action unchanged.
                if (TextUtils.isEmpty(SessionManager.getInstance(mContext).loadToken())) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                } else {
                    // The switch state is tracked by isCheck, not by isChecked. It is flipped
                    // before the request, and flipped back when the request fails.
                    isCheck = !isCheck;
                    if (isCheck) {
                        action = "1";
                    } else {
                        action = "0";
                    }
                    // The wait dialog's cancel listener disconnects SoapUtil, so cancelling it
                    // drops the pending request.
                    showWaittingDialog();
                    OrderPresenter.remindFlgPresenter(new BasePresenter.ILoadDataUIRunnadle() {
                        @Override
                        public boolean onPreRun() {
                            return true;
                        }

                        @Override
                        public void onPostRun(Object... data) {
                            dissWaittingDialog();
                            // A RemindFlgRes in data[0] counts as success: the switch background
                            // follows action ("0" grey, "1" normal) and the server's message is
                            // toasted.
                            if (data[0] instanceof RemindFlgRes) {
                                RemindFlgRes remindFlgres = (RemindFlgRes) data[0];
                                if (remindFlgres != null) {
                                    if (action.equals("0")) {
                                        cb.setBackgroundResource(R.drawable.view_main_switch_bg_grey);
                                    } else if (action.equals("1")) {
                                        cb.setBackgroundResource(R.drawable.view_main_switch_bg);
                                    }
                                    Toast.makeText(mContext, remindFlgres.message, Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                // 请求失败，开关还是原来的状态
                                isCheck = !isCheck;
                                // action is derived again from the restored isCheck; for example
                                // isCheck returning to true gives "1".
                                action = isCheck ? "1" : "0";
                            }
                        }

                        @Override
                        public void onFailUI(Object... data) {

                        }
                    }, action, SessionManager.getInstance(mContext).loadToken());
                }
            }
        });

        // One shared listener handles the menu area and all three tabs, dispatching on the view
        // id.
        left_linearLayout.setOnClickListener(ol);
        tab_item_tv_one.setOnClickListener(ol);
        tab_item_tv_two.setOnClickListener(ol);
        tab_item_tv_three.setOnClickListener(ol);
    }

    @Override
    public void onCreate() {
        tryStartNetTack(this);
        if (!TextUtils.isEmpty(DataUtil.getInstance().getRemindFlg())) {
            if (DataUtil.getInstance().getRemindFlg().equals("1")) {
                cb.setBackgroundResource(R.drawable.view_main_switch_bg);
                isCheck = true;
            } else {
                cb.setBackgroundResource(R.drawable.view_main_switch_bg_grey);
                isCheck = false;
            }
            if (isCheck) {
                action = "1";
            } else {
                action = "0";
            }
        }

        // Each receiver is created only when its field is null, so a repeated onCreate does not
        // register it twice. onDestroy unregisters each one and sets it back to null, so a later
        // onCreate can register it again.
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Bundle extra = intent.getExtras();
                    if (extra != null) {
                        String push_id = extra.getString("my_right_id_value");
                        // "1" shows the second tab's dot and "2" the third's; other values change
                        // nothing, and this receiver never hides a dot.
                        if (push_id.equals("1")) {
                            point_two_img.setVisibility(View.VISIBLE);
                        } else if (push_id.equals("2")) {
                            point_three_img.setVisibility(View.VISIBLE);
                        }
                    }
                }
            };
            mContext.registerReceiver(mBroadcastReceiver, new IntentFilter("my_right_value"));
        }

        if (mBroadcastReceiver_ing == null) {
            mBroadcastReceiver_ing = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Bundle extra_ing = intent.getExtras();
                    if (extra_ing != null) {
                        String push_id_ing = extra_ing.getString("my_right_ing_id_value");
                        // "1" shows the second tab's dot and any other value hides it.
                        if (push_id_ing.equals("1")) {
                            point_two_img.setVisibility(View.VISIBLE);
                        } else {
                            point_two_img.setVisibility(View.INVISIBLE);
                        }
                    }

                }
            };
            mContext.registerReceiver(mBroadcastReceiver_ing, new IntentFilter("my_right_ing_value"));
        }

        if (mBroadcastReceiver_ed == null) {
            mBroadcastReceiver_ed = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Bundle extra_ed = intent.getExtras();
                    if (extra_ed != null) {
                        String push_id_ed = extra_ed.getString("my_right_ed_id_value");
                        // "1" shows the third tab's dot and any other value hides it.
                        if (push_id_ed.equals("1")) {
                            point_three_img.setVisibility(View.VISIBLE);
                        } else {
                            point_three_img.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            };
            mContext.registerReceiver(mBroadcastReceiver_ed, new IntentFilter("my_right_ed_value"));
        }

        if (mBroadcastReceiver_main == null) {
            mBroadcastReceiver_main = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Reads the unread types from DataUtil instead of from intent extras. A null
                    // or empty list returns early; each "1" or "2" entry shows the matching dot,
                    // and no dot is hidden here.
                    if (DataUtil.getInstance().getUnreadMsgType() == null || DataUtil.getInstance().getUnreadMsgType().size() <= 0) {
                        return;
                    }
                    for (int i = 0; i < DataUtil.getInstance().getUnreadMsgType().size(); i++) {
                        String typeId = DataUtil.getInstance().getUnreadMsgType().get(i);
                        if (!TextUtils.isEmpty(typeId)) {
                            if (typeId.equals("1")) {
                                point_two_img.setVisibility(View.VISIBLE);
                            } else if (typeId.equals("2")) {
                                point_three_img.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            };
            mContext.registerReceiver(mBroadcastReceiver_main, new IntentFilter("my_right_point_value"));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        if (mBroadcastReceiver_ing != null) {
            mContext.unregisterReceiver(mBroadcastReceiver_ing);
            mBroadcastReceiver_ing = null;
        }
        if (mBroadcastReceiver_ed != null) {
            mContext.unregisterReceiver(mBroadcastReceiver_ed);
            mBroadcastReceiver_ed = null;
        }
        if (mBroadcastReceiver_main != null) {
            mContext.unregisterReceiver(mBroadcastReceiver_main);
            mBroadcastReceiver_main = null;
        }
        // Static fields outlive the instance, so they are reset here along with releasing the
        // pages.
        index_view = 0;
        isMainRightView = false;
        mContext = null;

        removeAllViews();

        mContext = null;
        views.clear();
        ordersView = null;
        orderingView = null;
        orderedView = null;
        System.gc();
        viewpager.destroyDrawingCache();
        removeAllViews();
    }

    public void setOnOpenClick(FlipperLayout.OnOpenListener onOpenListener) {
        this.onOpenListener = onOpenListener;
    }

    @Override
    public boolean isNeedReStart() {
        return false;
    }

    @Override
    public boolean isStop() {
        return !isStop;
    }

    @Override
    public void start() {
        // The list order sets the page indices: 0 for orders, 1 for ordering, 2 for ordered. The
        // adapter uses this list only for its count (3); instantiateItem creates fresh views and
        // reassigns these fields.
        ordersView = new OrdersView(mContext);
        orderingView = new OrderingView(mContext);
        orderedView = new OrderedView(mContext);

        views.add(ordersView);
        views.add(orderingView);
        views.add(orderedView);

        viewPagerAdapter = new ViewPagerAdapter(views);
        viewpager.setAdapter(viewPagerAdapter);
        viewpager.setCurrentItem(0);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Computed once, when the listener is created, from the geometry set in the
            // constructor; a 1080-pixel-wide screen gives offset 0 and bmpW 360, so one is 360.
            private int one = offset * 3 + bmpW;

            @Override
            public void onPageSelected(int arg0) {
                // Slides from the old tab to the new one; going from page 0 to page 2 with one =
                // 360 moves the cursor from x 0 to x 720.
                Animation animation = new TranslateAnimation(currIndex * one, one * arg0, 0, 0);
                viewpager.setCurrentItem(arg0);
                currIndex = arg0;
                animation.setFillAfter(true);
                animation.setDuration(200);
                cursor_img.startAnimation(animation);
                // After updating the index, the labels are recolored and a broadcast named after
                // the page is sent, for example "my_ordering_value" for page 1.
                index_view = arg0;
                if (currIndex == 0) {
                    leftTextColor();
                    mContext.sendBroadcast(new Intent("my_orders_value"));
                } else if (currIndex == 1) {
                    centerTextColor();
                    mContext.sendBroadcast(new Intent("my_ordering_value"));
                } else if (currIndex == 2) {
                    rightTextColor();
                    mContext.sendBroadcast(new Intent("my_ordered_value"));
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    View.OnClickListener ol = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Recomputed on each click with the same formula the page listener uses.
            int one = offset * 3 + bmpW;
            switch (v.getId()) {
                case R.id.left_linearLayout:
                    // Opening depends on a listener supplied through setOnOpenClick; without one
                    // the click does nothing.
                    if(onOpenListener != null) {
                        onOpenListener.open();
                    }
                    break;
                case R.id.tab_item_tv_one:
                    // When the page really changes, ViewPager calls onPageSelected during
                    // setCurrentItem, so that page's broadcast is also sent. The lines that follow
                    // then set the index fields and place the cursor at the target tab.
                    viewpager.setCurrentItem(0);
                    currIndex = 0;
                    index_view = 0;
                    animation(one, currIndex);
                    leftTextColor();
                    break;
                case R.id.tab_item_tv_two:
                    viewpager.setCurrentItem(1);
                    currIndex = 1;
                    index_view = 1;
                    animation(one, currIndex);
                    centerTextColor();
                    break;
                case R.id.tab_item_tv_three:
                    viewpager.setCurrentItem(2);
                    currIndex = 2;
                    index_view = 2;
                    animation(one, currIndex);
                    rightTextColor();
                    break;
            }
        }
    };

    /**
     * Sizes the cursor to one third of the display width. With a 1080-pixel screen, bmpW is 360
     * and screenW/3 is also 360, so offset is (360 - 360) / 3 = 0.
     */
    private void InitImageView() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        bmpW = wm.getDefaultDisplay().getWidth() / 3;
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        offset = ((screenW / 3) - bmpW) / 3;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        // 控制动画起始位置
        cursor_img.setImageMatrix(matrix);
    }

    /**
     * Start and end are both one*currIndex, so the cursor is placed straight at the target tab
     * without sliding; fillAfter keeps it there. The parameter currIndex hides the field of the
     * same name.
     */
    public void animation(int one, int currIndex) {
        Animation animation = new TranslateAnimation(one * currIndex, one * currIndex, 0, 0);
        animation.setFillAfter(true);//true表示图片停在动画结束位置
        //设置动画的持续时间比
        animation.setDuration(200);
        cursor_img.startAnimation(animation);
    }

    /**
     * Highlights the first label in green and greys the other two; centerTextColor and
     * rightTextColor do the same for the second and third labels.
     */
    public void leftTextColor() {
        tab_item_tv_one.setTextColor(mContext.getResources().getColor(R.color.text_green));
        tab_item_tv_two.setTextColor(mContext.getResources().getColor(R.color.grey_height));
        tab_item_tv_three.setTextColor(mContext.getResources().getColor(R.color.grey_height));
    }

    public void centerTextColor() {
        tab_item_tv_one.setTextColor(mContext.getResources().getColor(R.color.grey_height));
        tab_item_tv_two.setTextColor(mContext.getResources().getColor(R.color.text_green));
        tab_item_tv_three.setTextColor(mContext.getResources().getColor(R.color.grey_height));
    }

    public void rightTextColor() {
        tab_item_tv_one.setTextColor(mContext.getResources().getColor(R.color.grey_height));
        tab_item_tv_two.setTextColor(mContext.getResources().getColor(R.color.grey_height));
        tab_item_tv_three.setTextColor(mContext.getResources().getColor(R.color.text_green));
    }

    /**
     * Page count comes from the list passed in. Views are created by position in instantiateItem
     * and stored in the outer fields, and destroyItem removes by position through those fields.
     * isViewFromObject compares identity because instantiateItem returns the view itself as its
     * key.
     */
    public class ViewPagerAdapter extends PagerAdapter {

        private ArrayList<View> views;

        public ViewPagerAdapter(ArrayList<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The field for each position holds the view instantiateItem last created there, which
            // is the one attached to the container.
            if (position == 0) {
                container.removeView(ordersView);
            } else if (position == 1) {
                container.removeView(orderingView);
            } else if (position == 2) {
                container.removeView(orderedView);
            }
        }

        @Override
        public int getCount() {
            return views != null ? views.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BasePanelView view = null;
            // Any position other than 0 or 1 gets an OrderedView; with a count of 3, only position
            // 2 reaches that branch.
            if (position == 0) {
                ordersView = new OrdersView(mContext);
                container.addView(ordersView, 0);
                view = ordersView;
            } else if (position == 1) {
                orderingView = new OrderingView(mContext);
                container.addView(orderingView, 0);
                view = orderingView;
            } else {
                orderedView = new OrderedView(mContext);
                container.addView(orderedView, 0);
                view = orderedView;
            }
            return view;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    public void showWaittingDialog() {
        // A new dialog is made on every call and replaces the field, so dissWaittingDialog acts
        // only on the latest one.
        waittingDialog = CommonUtil.commonAnimDialog(mContext);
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

    public void dissWaittingDialog() {
        // Does nothing when no dialog was created or the latest one is already hidden.
        if (waittingDialog != null && waittingDialog.isShowing()) {
            waittingDialog.dismiss();
        }
    }

}
