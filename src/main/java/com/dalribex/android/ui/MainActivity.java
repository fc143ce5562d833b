/*
 * Hosts the home screen: a FlipperLayout holding a left drawer panel (MainLeftView) and a right
 * content panel (MainRightView), wired so the right panel asks this activity to open the drawer
 * and the left panel asks it to close it. onCreate passes the activity itself as an INetAsyncTask
 * to tryStartNetTack, and its start() sends two presenter requests: an auto-login with the stored
 * token, and a version check. A successful login fills the DataUtil singleton and sends broadcasts
 * that the panels listen for to refresh. The back key closes an open drawer first, and otherwise
 * needs two presses within 2000 ms to exit.
 */
package com.dalribex.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.dalribex.android.R;
import com.dalribex.android.app.net.INetAsyncTask;
import com.dalribex.android.cache.SessionManager;
import com.dalribex.android.peresenter.BasePresenter;
import com.dalribex.android.peresenter.UserPresenter;
import com.dalribex.android.service.model.LoginRes;
import com.dalribex.android.service.model.UpdateVersionRes;
import com.dalribex.android.threadpool.LoadNetThreadPool;
import com.dalribex.android.util.CommonUtil;
import com.dalribex.android.util.DataUtil;
import com.dalribex.android.util.UpdateManager;
import com.dalribex.android.util.Utils;
import com.dalribex.android.widget.FlipperLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;

public class MainActivity extends BaseActivity implements INetAsyncTask,
        FlipperLayout.OnCloseListener, FlipperLayout.OnOpenListener {

    private FlipperLayout flipperLayout;
    private View            view;
    private MainLeftView    mainLeftView;
    private MainRightView   mainRightView;

    private UpdateVersionRes updateVersionRes;
    /**
     * Created with the activity on the main thread; the update dialog's confirm listener posts
     * UpdateManager runnables through it.
     */
    private Handler handlerUpdate  = new Handler();
    private boolean         isStop;
    /**
     * Time of the last back press that showed the exit toast. At 0 the first press always shows
     * the toast, because the current clock time is far above 2000.
     */
    private long mExitTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.updateOnlineConfig(this);
        mExitTime = 0;
        dissHeaderView();
        // The activity is its own task here; the network work lives in start() below.
        tryStartNetTack(this);
        initJPush();
    }

    private void initJPush() {
        JPushInterface.init(getApplicationContext());
    }

    @Override
    protected View newContentView(Bundle savedInstanceState) {
        // Inflated with no parent; the returned view goes back to BaseActivity as the content
        // view.
        view = getLayoutInflater().inflate(R.layout.activity_main, null);
        flipperLayout = (FlipperLayout) view.findViewById(R.id.flipperLayout);
        mainLeftView = new MainLeftView(this);
        mainRightView = new MainRightView(this);
        // Listener wiring: the right panel calls open() on this activity, and the left panel calls
        // onCloseView() to shut the drawer.
        mainRightView.setOnOpenClick(this);
        mainLeftView.setOnClose(this);

        // The left panel is added before the right one, so it is child 0 of the FlipperLayout and
        // the right panel is child 1.
        flipperLayout.addView(mainLeftView);
        flipperLayout.addView(mainRightView);

        return view;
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
        showLoadingView();
        // Auto-login request. The token from SessionManager is passed as the last argument below;
        // the loading view shown just above is hidden in onPostRun.
        UserPresenter.loginInfoPresenter(new BasePresenter.ILoadDataUIRunnadle() {

            @Override
            public boolean onPreRun() {
                return false;
            }

            @Override
            public void onPostRun(Object... params) {
                hideLoadAndRetryView();
                // Only a LoginRes result is handled; any other first parameter leaves all state
                // unchanged.
                if (params[0] instanceof LoginRes) {
                    final LoginRes loginRes = (LoginRes) params[0];
                    if (loginRes != null) {
                        // 自动登录成功
                        if (loginRes.status == 1) {
                            // The user's fields are copied into the DataUtil singleton, which
                            // MainLeftView reads when it redraws its avatar and name.
                            DataUtil.getInstance().setId(loginRes.data.id);
                            DataUtil.getInstance().setMyPicUrl(loginRes.data.myPicUrl);
                            DataUtil.getInstance().setName(loginRes.data.name);
                            DataUtil.getInstance().setRemindFlg(
                                    loginRes.data.remindFlg);
                            DataUtil.getInstance().setMobile(loginRes.data.mobile);
                            MobclickAgent.onProfileSignIn(loginRes.data.id);
                            // Unread types are appended to the existing list, not replacing it;
                            // MainLeftView shows its settings dot when any entry equals "3".
                            if (loginRes.data.unreadMsgType != null)
                                DataUtil.getInstance().getUnreadMsgType()
                                        .addAll(loginRes.data.unreadMsgType);
                            // These broadcasts tell the right and left panels to refresh their
                            // dots from the DataUtil data just set.
                            sendBroadcast(new Intent(
                                    "my_right_point_value"));
                            sendBroadcast(new Intent(
                                    "my_left_point_value"));

                            // Resolving the avatar needs network and file I/O, so it runs on a
                            // LoadNetThreadPool thread rather than the UI thread.
                            LoadNetThreadPool.getInstance().addTask(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            // 头像
                                            File file = new File(Utils
                                                    .getInstance()
                                                    .getMsgImgDir()
                                                    + File.separator
                                                    + Utils.getInstance()
                                                            .getImgFileName(
                                                                    DataUtil.getInstance()
                                                                            .getMyPicUrl())
                                                    + ".png");
                                            // When the picture's file name is "default-head", the
                                            // local file is deleted. The existence check below
                                            // then fails and the image is downloaded again.
                                            if(Utils.getInstance().getImgFileName(DataUtil.getInstance().getMyPicUrl()).equals("default-head")){
                                              //头像修改
                                                file.delete();
                                            }
                                            if (!file.exists()) {
                                                // The download URL is a fixed base address followed
                                                // by the stored picture path.
                                                final Bitmap bitmap = Utils
                                                        .getInstance()
                                                        .downImageFromNetwork(
                                                                "http://203.0.113.10:9090/app"
                                                                        + DataUtil.getInstance()
                                                                                .getMyPicUrl());
                                                // If the download returns null, no
                                                // "person_view_pic_img" broadcast is sent, so the
                                                // left panel keeps its current avatar.
                                                if (bitmap != null) {
                                                    try {
                                                        // The cache is cleared before the put, so it holds
                                                        // only the current user's bitmap, keyed by user id.
                                                        // It is held as a SoftReference, so it can be
                                                        // dropped later, and MainLeftView then falls back to
                                                        // the file on the SD card.
                                                        DataUtil.getInstance()
                                                                .getmBitmap()
                                                                .clear();
                                                        DataUtil.getInstance()
                                                                .getmBitmap()
                                                                .put(DataUtil.getInstance()
                                                                        .getId(),
                                                                        new SoftReference<Bitmap>(
                                                                                bitmap));

                                                        // The file is saved under the name from
                                                        // getImgFileName for the current picture URL.
                                                        Utils.getInstance()
                                                                .saveFile(
                                                                        bitmap,
                                                                        Utils.getInstance()
                                                                                .getImgFileName(
                                                                                        DataUtil.getInstance()
                                                                                                .getMyPicUrl()));
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                    finally {
                                                      //头像修改
                                                      sendBroadcast(new Intent(
                                                              "person_view_pic_img"));
                                                    }
                                                }
                                            }
                                            else {
                                              //头像修改
                                              sendBroadcast(new Intent(
                                                      "person_view_pic_img"));
                                            }
                                        }
                                    });
                        }
                        //未登录或者口令过期,清掉登录口令
                        else if (loginRes.errCode == 2000 || loginRes.errCode == 1000) {
                            // Saving an empty token makes MainLeftView treat the user as logged
                            // out: it shows the default head and sends every click to
                            // LoginActivity.
                            SessionManager.getInstance(mActivity)
                                    .saveToken("");
                        }
                    }
                }
            }

            @Override
            public void onFailUI(Object... params) {

            }
        }, SessionManager.getInstance(this).loadToken());

        // Version check. Its result only matters when it is an UpdateVersionRes with a non-empty
        // download URL.
        UserPresenter.updateVersionPresenter(new BasePresenter.ILoadDataUIRunnadle() {
            @Override
            public boolean onPreRun() {
                return true;
            }

            @Override
            public void onPostRun(Object... params) {
                if (params[0] instanceof UpdateVersionRes) {
                    updateVersionRes = (UpdateVersionRes) params[0];
                    if (updateVersionRes != null) {
                        if (!TextUtils.isEmpty(updateVersionRes.data.downloadUrl)) {
                            // Versions are compared as floats, so for example server "1.2" against
                            // installed "1.1" gives 1.2 > 1.1 and shows the prompt. The DataUtil
                            // version fields below are stored even when the server version is not
                            // newer.
                            float newVersion = Float.parseFloat(updateVersionRes.data.versionName);
                            float oldVersion = Float.parseFloat(Utils.getInstance().GetVersion(MainActivity.this));
                            DataUtil.getInstance().setVersionName(updateVersionRes.data.versionName);
                            DataUtil.getInstance().setVersionContent(updateVersionRes.data.updContent);
                            DataUtil.getInstance().setDownUrl(updateVersionRes.data.downloadUrl);

                            if (newVersion > oldVersion) {
                                // An isForceUpgrade of "1" also sets the update flag in DataUtil.
                                // Any other value, including empty, leaves the flag untouched.
                                if(!TextUtils.isEmpty(updateVersionRes.data.isForceUpgrade) && updateVersionRes.data.isForceUpgrade.equals("1")){
                                    DataUtil.getInstance().setUpdate(true);
                                }
                                CommonUtil.commonConfirmCancleDialog(MainActivity.this,
                                        getString(R.string.dialog_update_content_value),
                                        getString(R.string.dialog_update_ok_value),
                                        null, new CommonUtil.ConfirmListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if(!TextUtils.isEmpty(updateVersionRes.data.isForceUpgrade) && updateVersionRes.data.isForceUpgrade.equals("1")){
                                                    // Forced and optional upgrades differ only in the
                                                    // last UpdateManager argument: false when forced,
                                                    // true otherwise.
                                                    handlerUpdate.post(new UpdateManager(MainActivity.this,updateVersionRes.data.updContent,updateVersionRes.data.downloadUrl,false));//弹出下载框
                                                }else{
                                                    handlerUpdate.post(new UpdateManager(MainActivity.this,updateVersionRes.data.updContent,updateVersionRes.data.downloadUrl,true));//弹出下载框
                                                }

                                            }
                                        }, new CommonUtil.CancelListener() {

                                            @Override
                                            public void onClick(View v) {
                                                // Cancelling a forced upgrade exits the app.
                                                // Cancelling an optional one just dismisses the
                                                // dialog.
                                                if (!TextUtils.isEmpty(updateVersionRes.data.isForceUpgrade) && updateVersionRes.data.isForceUpgrade.equals("1")) {
                                                  exitApp();
                                                }
                                            }
                                        });

                            }
                        }
                    }
                }
            }

            @Override
            public void onFailUI(Object... params) {

            }
        }, "1", "0");
    }

    @Override
    public void open() {
        // The drawer opens only from screen state 0, so calls made while it is already open do
        // nothing.
        if (flipperLayout.getScreenState() == 0) {
            flipperLayout.open();
        }
    }

    @Override
    public void onCloseView(String index, boolean isScroll) {
        flipperLayout.close();
    }

    @Override
    public void onCloseView(String index, int currentIndex) {

    }


    @Override
    protected void backKeyCallBack() {
        // In state 1 (drawer open), back only closes the drawer and does not count toward exiting.
        if (flipperLayout.getScreenState() == 1) {
            flipperLayout.close();
        } else {
            // Example: a press at t=10000 shows the toast and stores 10000. A press at 11500 gives
            // a difference of 1500, which is not above 2000, so the app exits. A press at 12500
            // instead gives 2500, which shows the toast again and resets the time.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                Toast.makeText(this, getString(R.string.exit_app_one_value),
                        Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                exitApp();
            }
        }
    }

    @Override
    protected void menuKeyCallBack() {
        super.menuKeyCallBack();
        // The menu key only opens the drawer and never closes it.
        if (flipperLayout.getScreenState() == 0) {
            flipperLayout.open();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mActivity is reset on each resume; the login callback uses it to reach SessionManager.
        mActivity = this;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
