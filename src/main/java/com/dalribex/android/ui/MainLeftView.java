/*
 * Left drawer panel showing the user's avatar and name, menu rows, and a dot on the settings row.
 * It reads everything from the DataUtil singleton and the SessionManager token, and refreshes when
 * "person_view_pic_img", "my_left_point_value" or "my_left_point_id_value" is broadcast. onCreate
 * registers these receivers on the host activity and onDestroy unregisters them, so the two calls
 * must come in pairs. A menu click starts an activity (LoginActivity when there is no token). For
 * a logged-in user, a pool thread then waits 500 ms and signals mHandler, which asks the close
 * listener to shut the drawer.
 */
package com.dalribex.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalribex.android.R;
import com.dalribex.android.app.net.INetAsyncTask;
import com.dalribex.android.cache.SessionManager;
import com.dalribex.android.threadpool.NormalThreadPool;
import com.dalribex.android.util.DataUtil;
import com.dalribex.android.util.Utils;
import com.dalribex.android.widget.CustomImageView;
import com.dalribex.android.widget.FlipperLayout;

import java.lang.ref.SoftReference;

public class MainLeftView extends BasePanelView implements INetAsyncTask {

    private BaseActivity mcontext;
    private LinearLayout left_my_info_ll;     //个人信息
    private LinearLayout left_my_money_ll;    //我的钱包
    private LinearLayout left_setting_ll;     //设置
    private CustomImageView left_my_pic_img;  //头像
    private TextView left_my_name_tv;         //昵称
    private Button left_feedback_btn;         //意见反馈
    private ImageView point_setting_img; 
    /**
     * Set through setOnClose; MainActivity passes itself, so onCloseView closes the FlipperLayout.
     */
    private FlipperLayout.OnCloseListener onCloseListener;
    /**
     * The avatar currently shown. It may be the same object held in the shared DataUtil cache,
     * which decides whether onDestroy recycles it.
     */
    private Bitmap bitmap;
    private boolean isStop;
    
    /**
     * A null receiver means it is not registered. onCreate checks this, so calling it twice does
     * not register a receiver twice.
     */
    private BroadcastReceiver mBroadcastReceiver = null;
    private BroadcastReceiver mBroadcastReceiver_left = null;
    private BroadcastReceiver mBroadcastReceiver_left_id = null;
    /**
     * Runs on the thread that built the view. Any message, whatever its content, calls
     * onCloseView("", true).
     */
    Handler mHandler = new Handler(){
      @Override
      public void handleMessage(Message msg) {
        if(onCloseListener!=null){
          onCloseListener.onCloseView("", true);
        }
      }
    };

    public MainLeftView(BaseActivity context) {
        super(context);
        mcontext = context;
        LayoutInflater.from(context).inflate(R.layout.view_main_left, this,
                true);

        left_my_pic_img = (CustomImageView) findViewById(R.id.left_my_pic_img);
        left_my_name_tv = (TextView) findViewById(R.id.left_my_name_tv);
        left_my_info_ll = (LinearLayout) findViewById(R.id.left_my_info_ll);
        left_my_money_ll = (LinearLayout) findViewById(R.id.left_my_money_ll);
        left_setting_ll = (LinearLayout) findViewById(R.id.left_setting_ll);
        left_feedback_btn = (Button) findViewById(R.id.left_feedback_btn);

        point_setting_img = (ImageView)findViewById(R.id.point_setting_img);
        
        
        left_my_info_ll.setOnClickListener(ol);
        left_my_money_ll.setOnClickListener(ol);
        left_setting_ll.setOnClickListener(ol);
        left_feedback_btn.setOnClickListener(ol);
        left_my_pic_img.setOnClickListener(ol);

        // At construction the name may be empty before login finishes; the "person_view_pic_img"
        // receiver updates it later.
        left_my_name_tv.setText(DataUtil.getInstance().getName());
    }

    @Override
    public void onCreate() {
        // This panel is its own task; start() loads the avatar and name.
        tryStartNetTack(this);
        
      //头像修改
      if(mBroadcastReceiver == null){
        mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                     // Lookup order: first the in-memory SoftReference for the current user id,
                     // then the SD-card file when that entry is missing or has been cleared.
                     if(DataUtil.getInstance().getmBitmap()!=null && DataUtil.getInstance().getmBitmap().size() > 0 && DataUtil.getInstance().getmBitmap().get(DataUtil.getInstance().getId())!=null){
                         bitmap = DataUtil.getInstance().getmBitmap().get(DataUtil.getInstance().getId()).get();
                         if(bitmap == null){
                           bitmap = Utils.getInstance().getImageInSdcard(Utils.getInstance().getImgFileName(DataUtil.getInstance().getMyPicUrl()));
                         }
                     }
                     else{
                       bitmap = Utils.getInstance().getImageInSdcard(Utils.getInstance().getImgFileName(DataUtil.getInstance().getMyPicUrl()));
                     }
                     if (bitmap != null)
                         left_my_pic_img.setImageBitmap(bitmap);

                     left_my_name_tv.setText(DataUtil.getInstance().getName());
                     
                     // An empty token overrides whatever was loaded: the default head image and a
                     // blank name are shown.
                     if(TextUtils.isEmpty(SessionManager.getInstance(mcontext).loadToken())){
                       left_my_pic_img.setImageResource(R.drawable.view_user_head);
                       left_my_name_tv.setText("");
                     }
                }
               
           };
           mcontext.registerReceiver(mBroadcastReceiver, new IntentFilter("person_view_pic_img"));
      }
      
      if(mBroadcastReceiver_left == null){
        mBroadcastReceiver_left = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Scans every unread type. An entry of "3" makes the dot visible, but this
                    // receiver never hides it.
                    if(DataUtil.getInstance().getUnreadMsgType()!=null && DataUtil.getInstance().getUnreadMsgType().size()>0){
                      for(int i = 0;i<DataUtil.getInstance().getUnreadMsgType().size();i++){
                          String str = DataUtil.getInstance().getUnreadMsgType().get(i);
                          if(!TextUtils.isEmpty(str)&&str.equals("3")){
                            point_setting_img.setVisibility(View.VISIBLE);
                          }
                      }
                        }
                    }
           };
           mcontext.registerReceiver(mBroadcastReceiver_left, new IntentFilter("my_left_point_value"));
      }
      
      
      if(mBroadcastReceiver_left_id == null){
          mBroadcastReceiver_left_id = new BroadcastReceiver() {
                  @Override
                  public void onReceive(Context context, Intent intent) {
                      // A push type of "3" shows the dot and any other non-empty value hides it.
                      // An empty push type leaves the dot as it is.
                      if(!TextUtils.isEmpty(DataUtil.getInstance().getPushType())){
                          if(DataUtil.getInstance().getPushType().equals("3")){
                            point_setting_img.setVisibility(View.VISIBLE);
                          }else{
                            point_setting_img.setVisibility(View.INVISIBLE);
                          }
                      }                    
                  }
         };
         mcontext.registerReceiver(mBroadcastReceiver_left_id, new IntentFilter("my_left_point_id_value"));
    }
      
      //判断是否有新的系统消息
      if(DataUtil.getInstance().getUnreadMsgType()!=null && DataUtil.getInstance().getUnreadMsgType().size()>0){
          for(int i = 0;i<DataUtil.getInstance().getUnreadMsgType().size();i++){
              String str = DataUtil.getInstance().getUnreadMsgType().get(i);
              if(!TextUtils.isEmpty(str)&&str.equals("3")){
                point_setting_img.setVisibility(View.VISIBLE);
              }
          }
      }
      
      if(!TextUtils.isEmpty(DataUtil.getInstance().getPushType())){
          if(DataUtil.getInstance().getPushType().equals("3")){
            point_setting_img.setVisibility(View.VISIBLE);
          }else{
            point_setting_img.setVisibility(View.INVISIBLE);
          }
      }
    }
    
    @Override
    public void onDestroy() {
      
      //头像修改
      if(mBroadcastReceiver != null){
        mcontext.unregisterReceiver(mBroadcastReceiver);
        mBroadcastReceiver =null;
      }
      
      //小头标
      if(mBroadcastReceiver_left !=null){
        mcontext.unregisterReceiver(mBroadcastReceiver_left);
        mBroadcastReceiver_left = null;
      }
      
      if(mBroadcastReceiver_left_id !=null){
          mcontext.unregisterReceiver(mBroadcastReceiver_left_id);
          mBroadcastReceiver_left_id = null;
        }
      
      // Cleared only after the receivers are unregistered, since unregisterReceiver needs the
      // activity.
      mcontext = null;
      if(bitmap!=null){
        // 头像缓存里的位图别的界面还在用，不回收
        SoftReference<Bitmap> cached = DataUtil.getInstance().getmBitmap().get(DataUtil.getInstance().getId());
        // A bitmap read from the SD card belongs to this view alone and is recycled. The one that
        // is also in the shared cache is left alone.
        if(cached == null || cached.get() != bitmap){
          bitmap.recycle();//回收
        }
        bitmap = null;
      }
      // Drops the child views inflated in the constructor.
      this.removeAllViews();
      
      
    }
    
    View.OnClickListener ol = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // With no token, every click opens LoginActivity and the drawer stays open, because the
          // close task is only queued in the else branch.
          if (TextUtils.isEmpty(SessionManager.getInstance(mcontext).loadToken())) {
            Intent intent_login = new Intent(mcontext, LoginActivity.class);
            mcontext.startActivity(intent_login);
          }
          else {
                switch (v.getId()) {
                    // The avatar and the info row both open MyInfoActivity.
                    case R.id.left_my_pic_img:
                        Intent intent = new Intent(mcontext,
                                MyInfoActivity.class);
                        mcontext.startActivity(intent);
                        break;
                    case R.id.left_my_info_ll://个人信息
                        
                        Intent intent_info = new Intent(mcontext,
                                  MyInfoActivity.class);
                          mcontext.startActivity(intent_info);
                        		  
                        break;
                    case R.id.left_my_money_ll://我的钱包
                        Intent intent_money = new Intent(mcontext,
                                MyWalletActivity.class);
                        mcontext.startActivity(intent_money);
                        break;
                    case R.id.left_setting_ll:
                        Intent intent_setting = new Intent(mcontext,
                                SettingActivity.class);
                        mcontext.startActivity(intent_setting);
                        break;
                    case R.id.left_feedback_btn://意见反馈
                        Intent intent_feedback = new Intent(mcontext,
                              FeedBackActivity.class);
                      mcontext.startActivity(intent_feedback);
                        break;
                }
                
                // The 500 ms wait runs on a NormalThreadPool thread so the UI thread is not
                // blocked, and mHandler brings the close back to its own thread. If the thread is
                // interrupted, no message is sent and the drawer stays open.
                NormalThreadPool.getInstance().addTask(new Runnable() {
                  
                  @Override
                  public void run() {
                    try {
                      Thread.sleep(500);
                      Message msg = new Message();
                      mHandler.sendMessage(msg);
                    }
                    catch (InterruptedException e) {
                    }
                  }
                });
            }
        }
    };


    /**
     * 关闭
     * 
     * @param onCloseListener
     */
    public void setOnClose(FlipperLayout.OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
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
      // Same lookup as the "person_view_pic_img" receiver: the cached SoftReference for the
      // current id first, then the SD-card file.
      if(DataUtil.getInstance().getmBitmap()!=null && DataUtil.getInstance().getmBitmap().size() > 0 && DataUtil.getInstance().getmBitmap().get(DataUtil.getInstance().getId())!=null){
        bitmap = DataUtil.getInstance().getmBitmap().get(DataUtil.getInstance().getId()).get();
          if(bitmap==null){
            bitmap = Utils.getInstance().getImageInSdcard(Utils.getInstance().getImgFileName(DataUtil.getInstance().getMyPicUrl()));
          }
      }else{
        bitmap = Utils.getInstance().getImageInSdcard(Utils.getInstance().getImgFileName(DataUtil.getInstance().getMyPicUrl()));
      }
      if (bitmap != null)
          left_my_pic_img.setImageBitmap(bitmap);
      
      left_my_name_tv.setText(DataUtil.getInstance().getName());
    }


}
