/*
 * Lets the signed-in attendant edit their profile: name, introduction, avatar and five service
 * switches, four of which open a list of hospital departments, hospitals or regions. start() sends
 * three presenter requests with the session token: the hospital list that feeds the hospital and
 * department wheel dialog, the region list that feeds the address wheel dialog, and the
 * attendant's saved info, which fills the views, switches and lists. The saved info also starts an
 * avatar load on a pool thread, and mHandler delivers that image back to the UI thread. A single
 * click listener, ol, dispatches every button by view id, including buttons inside dialogs that
 * are built each time they are opened. Save caches and writes the avatar, posts the form with
 * comma-joined ids, and uploads a newly picked photo.
 */
package com.dalribex.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalribex.android.R;
import com.dalribex.android.app.net.INetAsyncTask;
import com.dalribex.android.cache.SessionManager;
import com.dalribex.android.peresenter.BasePresenter;
import com.dalribex.android.peresenter.UserPresenter;
import com.dalribex.android.service.model.AttendantInfoRes;
import com.dalribex.android.service.model.DataRes;
import com.dalribex.android.service.model.FindDiagnosisData;
import com.dalribex.android.service.model.FindDoctorData;
import com.dalribex.android.service.model.FindDrugsData;
import com.dalribex.android.service.model.FindEscortData;
import com.dalribex.android.service.model.HospitalRes;
import com.dalribex.android.service.model.RegionCityRes;
import com.dalribex.android.threadpool.LoadNetThreadPool;
import com.dalribex.android.ui.adapter.MyInfoFindDiagnosisAdapter;
import com.dalribex.android.ui.adapter.MyInfoFindDoctorAdapter;
import com.dalribex.android.ui.adapter.MyInfoFindDrugsAdapter;
import com.dalribex.android.ui.adapter.MyInfoFindEscortAdapter;
import com.dalribex.android.util.DataUtil;
import com.dalribex.android.util.HospitalWheelData;
import com.dalribex.android.util.Utils;
import com.dalribex.android.wheel.widget.OnWheelChangedListener;
import com.dalribex.android.wheel.widget.OnWheelScrollListener;
import com.dalribex.android.wheel.widget.WheelView;
import com.dalribex.android.wheel.widget.adapter.ArrayWheelAdapter;
import com.dalribex.android.widget.BaseListView;
import com.dalribex.android.widget.CustomImageView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * 个人信息
 */

public class MyInfoActivity extends BaseActivity implements INetAsyncTask, OnWheelChangedListener {
    /**
     * Root view inflated in newContentView and returned from it; every widget field below is
     * looked up inside it.
     */
    private View view;
    private CustomImageView my_pic_img;
    private EditText name_et;
    private TextView sex_tv;
    private TextView introduce_tv;
    private TextView fourth_status_tv;
    private LinearLayout intrdouce_ll;
    private LinearLayout type_one_ll;
    private LinearLayout one_ll;
    private LinearLayout one_add_linearLayout;
    private LinearLayout type_two_ll;
    private LinearLayout two_ll;
    private LinearLayout two_add_linearLayout;
    private LinearLayout type_three_ll;
    private LinearLayout three_ll;
    private LinearLayout three_add_linearLayout;
    private LinearLayout type_fourth_ll;
    private LinearLayout type_five_ll;
    private LinearLayout five_ll;
    private LinearLayout five_add_linearLayout;
    private ImageView one_img;
    private ImageView two_img;
    private ImageView three_img;
    private ImageView five_img;
    private CheckBox one_cb;
    private CheckBox two_cb;
    private CheckBox three_cb;
    private CheckBox fourth_cb;
    private CheckBox five_cb;
    private BaseListView one_listView;
    private BaseListView two_listView;
    private BaseListView three_listView;
    private BaseListView five_listView;
    private Button save_btn;
    /**
     * These four flags track which expandable section is open. A header click flips its own flag
     * and clears the other three, so at most one section is opened by a click.
     */
    private boolean isOneCheck;
    private boolean isTwoCheck;
    private boolean isThreeCheck;
    private boolean isFiveCheck;
    /**
     * Each switch's "1" or "0" flag is sent as-is by uploadData. A value of "0" also blocks the
     * matching header click from expanding its section. fourth_str changes only while
     * homenursingStatus is "2".
     */
    private String one_str = "0";
    private String two_str = "0";
    private String three_str = "0";
    private String fourth_str = "0";
    private String five_str = "0";
    /**
     * The add buttons set these before opening the hospital dialog. ok_tv reads them to decide
     * which list gets the new entry. Each add button leaves exactly one of them true.
     */
    private boolean isFindDoctor;
    private boolean isFindDiagnosis;
    private boolean isFindEscort;
    /**
     * Rebuilt on every showHospitalDialog call and set to null by disHospitalDialog, so the wheels
     * and adapters below belong to the dialog currently open.
     */
    private Dialog hospitalDialog;
    /**
     * These are the hospital dialog's buttons. ok_tv stays null until that dialog has been shown
     * once, which is why showAddressDialog checks it before use.
     */
    private TextView cancle_tv;
    private TextView ok_tv;
    private WheelView hospitalWheel; // 医院
    private WheelView departWheel; // 科室

    private ArrayWheelAdapter<String> hospitalAdapter;
    private ArrayWheelAdapter<String> departAdapter;
    /**
     * Stays null until the attendant-info request returns. The fourth switch, the introduction row
     * and the fourth header all return early while it or its data is null.
     */
    private AttendantInfoRes attendantInfoRes;
    /**
     * The adapters wrap these same list objects. Entries come from the server once, grow through
     * the dialogs, and are joined into comma strings by uploadData.
     */
    private ArrayList<FindDoctorData> findDoctorList = new ArrayList<>();
    private MyInfoFindDoctorAdapter myInfoFindDoctorAdapter;
    private ArrayList<FindDiagnosisData> findDiagnosisDataList = new ArrayList<>();
    private ArrayList<FindEscortData> findEscortDataList = new ArrayList<>();
    private ArrayList<FindDrugsData> findDrugsDataList = new ArrayList<>();
    private MyInfoFindDiagnosisAdapter myInfoFindDiagnosisAdapter;
    private MyInfoFindEscortAdapter myInfoFindEscortAdapter;
    private MyInfoFindDrugsAdapter myInfoFindDrugsAdapter;
    private TextView address_ok_tv;
    private TextView address_cancle_tv;
    private WheelView addressWheel; // 地址

    private ArrayWheelAdapter<String> addressAdapter;
    private Dialog addressDialog;
    /**
     * Its data list runs in the same order as the address array, so one index selects both the
     * displayed name and the region id and name used in address_ok_tv.
     */
    private RegionCityRes regionCityRes;
    /**
     * Registered once in onCreate for "person_view_attendant_pic" and unregistered in onDestroy.
     */
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Its dataList is indexed by selectHosIndex, and each entry's departmentList by
     * selectDeparIndex, when ok_tv builds a new entry.
     */
    private HospitalRes hospitalRes;
    private Dialog dialog;
    /**
     * Both photo sources use request code 1, so this flag tells onActivityResult whether the
     * camera or the gallery answered.
     */
    private boolean isCamera;
    /**
     * The avatar currently on screen. It can come from the memory cache, the SD card, the
     * background load, or a picked photo, and the save button caches and writes whichever image is
     * here.
     */
    private Bitmap bitmap;
    /**
     * Empty until a photo is picked, then the user id plus ".png". When set, it stops mHandler
     * from replacing the image, makes uploadImg send a file, and becomes the new picture URL on
     * save.
     */
    private String bmp_str;
    /**
     * Endpoint path handed to the upload presenter together with the image file.
     */
    private final String urlHeadStr = "/api/user/uploadPic.do?method=uploadHeadPic";

    @Override
    protected View newContentView(Bundle savedInstanceState) {
        // Inflated with a null parent. The base class receives the view through this method's
        // return value.
        view = getLayoutInflater().inflate(R.layout.activity_my_info, null);
        my_pic_img = (CustomImageView) view.findViewById(R.id.my_pic_img);
        name_et = (EditText) view.findViewById(R.id.name_et);
        sex_tv = (TextView) view.findViewById(R.id.sex_tv);
        introduce_tv = (TextView) view.findViewById(R.id.introduce_tv);
        fourth_status_tv = (TextView) view.findViewById(R.id.fourth_status_tv);
        intrdouce_ll = (LinearLayout) view.findViewById(R.id.intrdouce_ll);
        type_one_ll = (LinearLayout) view.findViewById(R.id.type_one_ll);
        one_ll = (LinearLayout) view.findViewById(R.id.one_ll);
        one_add_linearLayout = (LinearLayout) view.findViewById(R.id.one_add_linearLayout);
        type_two_ll = (LinearLayout) view.findViewById(R.id.type_two_ll);
        two_ll = (LinearLayout) view.findViewById(R.id.two_ll);
        two_add_linearLayout = (LinearLayout) view.findViewById(R.id.two_add_linearLayout);
        type_three_ll = (LinearLayout) view.findViewById(R.id.type_three_ll);
        three_ll = (LinearLayout) view.findViewById(R.id.three_ll);
        three_add_linearLayout = (LinearLayout) view.findViewById(R.id.three_add_linearLayout);
        type_fourth_ll = (LinearLayout) view.findViewById(R.id.type_fourth_ll);
        type_five_ll = (LinearLayout) view.findViewById(R.id.type_five_ll);
        five_ll = (LinearLayout) view.findViewById(R.id.five_ll);
        five_add_linearLayout = (LinearLayout) view.findViewById(R.id.five_add_linearLayout);
        one_img = (ImageView) view.findViewById(R.id.one_img);
        two_img = (ImageView) view.findViewById(R.id.two_img);
        three_img = (ImageView) view.findViewById(R.id.three_img);
        five_img = (ImageView) view.findViewById(R.id.five_img);
        one_cb = (CheckBox) view.findViewById(R.id.one_cb);
        two_cb = (CheckBox) view.findViewById(R.id.two_cb);
        three_cb = (CheckBox) view.findViewById(R.id.three_cb);
        fourth_cb = (CheckBox) view.findViewById(R.id.fourth_cb);
        five_cb = (CheckBox) view.findViewById(R.id.five_cb);
        one_listView = (BaseListView) view.findViewById(R.id.one_listView);
        two_listView = (BaseListView) view.findViewById(R.id.two_listView);
        three_listView = (BaseListView) view.findViewById(R.id.three_listView);
        five_listView = (BaseListView) view.findViewById(R.id.five_listView);
        save_btn = (Button) view.findViewById(R.id.save_btn);
        // The sex field is always hidden on this screen.
        sex_tv.setVisibility(View.GONE);

        // Every clickable row shares the listener ol, which dispatches on the view id.
        my_pic_img.setOnClickListener(ol);
        intrdouce_ll.setOnClickListener(ol);
        type_one_ll.setOnClickListener(ol);
        one_add_linearLayout.setOnClickListener(ol);
        type_two_ll.setOnClickListener(ol);
        two_add_linearLayout.setOnClickListener(ol);
        type_three_ll.setOnClickListener(ol);
        three_add_linearLayout.setOnClickListener(ol);
        type_fourth_ll.setOnClickListener(ol);
        type_five_ll.setOnClickListener(ol);
        five_add_linearLayout.setOnClickListener(ol);
        save_btn.setOnClickListener(ol);
        // The one, two, three and five switches share this pattern: collapse every section and
        // reset every arrow, then open only the toggled section if it is on. setChecked in the
        // info callback fires these listeners too, so after loading, the last switched-on section
        // in the order one, two, three, five stays open.
        one_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hideLinearLayout();
                hideImage();
                // On: expand the section, set the flag to "1", switch to the green background and
                // the up arrow. Off: reverse all of these and set "0".
                if (isChecked) {
                    one_ll.setVisibility(View.VISIBLE);
                    isOneCheck = true;
                    one_str = "1";
                    one_cb.setBackgroundResource(R.drawable.view_user_service_switch_bg);
                    one_img.setBackgroundResource(R.drawable.view_user_service_drop_up);
                } else {
                    one_ll.setVisibility(View.GONE);
                    isOneCheck = false;
                    one_str = "0";
                    one_img.setBackgroundResource(R.drawable.view_user_service_drop_down);
                    one_cb.setBackgroundResource(R.drawable.view_user_service_switch_bg_grey);
                }


            }
        });
        two_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hideLinearLayout();
                hideImage();
                if (isChecked) {
                    two_ll.setVisibility(View.VISIBLE);
                    isTwoCheck = true;
                    two_str = "1";
                    two_img.setBackgroundResource(R.drawable.view_user_service_drop_up);
                    two_cb.setBackgroundResource(R.drawable.view_user_service_switch_bg);
                } else {
                    two_ll.setVisibility(View.GONE);
                    isTwoCheck = false;
                    two_str = "0";
                    two_img.setBackgroundResource(R.drawable.view_user_service_drop_down);
                    two_cb.setBackgroundResource(R.drawable.view_user_service_switch_bg_grey);
                }
            }
        });
        three_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                hideLinearLayout();
                hideImage();
                if (isChecked) {
                    three_ll.setVisibility(View.VISIBLE);
                    isThreeCheck = true;
                    three_str = "1";
                    three_img.setBackgroundResource(R.drawable.view_user_service_drop_up);
                    three_cb.setBackgroundResource(R.drawable.view_user_service_switch_bg);
                } else {
                    three_ll.setVisibility(View.GONE);
                    isThreeCheck = false;
                    three_str = "0";
                    three_img.setBackgroundResource(R.drawable.view_user_service_drop_down);
                    three_cb.setBackgroundResource(R.drawable.view_user_service_switch_bg_grey);
                }
            }
        });
        // Unlike the others, this switch has no section to expand. It only records the flag once
        // home-nursing status is "2".
        fourth_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 资料还没取到时不处理
                if (attendantInfoRes == null || attendantInfoRes.data == null) {
                    return;
                }
                // When not yet certified, a toggle either opens the certificate upload page
                // (status "0" or "3") or shows the status message. fourth_str keeps its value, so
                // that toggle is not sent on save.
                if (!attendantInfoRes.data.homenursingStatus.equals("2")) {
                    if (attendantInfoRes.data.homenursingStatus.equals("0") ||
                            attendantInfoRes.data.homenursingStatus.equals("3")) {
                        Intent intent_job = new Intent(MyInfoActivity.this, PersonJobPicActivity.class);
                        startActivity(intent_job);
                    } else {
                        Toast.makeText(mActivity, getString(R.string.view_person_status_two_value),
                                Toast.LENGTH_SHORT).show();
                    }
                } else if(attendantInfoRes.data.homenursingStatus.equals("2")){
                    // With status "2", the switch position becomes the "1" or "0" flag and sets
                    // the matching background.
                    if (isChecked) {
                        fourth_str = "1";
                        fourth_cb.setBackgroundResource(R.drawable.view_user_service_switch_bg);
                    } else {
                        fourth_str = "0";
                        fourth_cb.setBackgroundResource(R.drawable.view_user_service_switch_bg_grey);
                    }
                }
            }
        });
        five_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                hideLinearLayout();
                hideImage();
                if (isChecked) {
                    five_ll.setVisibility(View.VISIBLE);
                    isFiveCheck = true;
                    five_str = "1";
                    five_img.setBackgroundResource(R.drawable.view_user_service_drop_up);
                    five_cb.setBackgroundResource(R.drawable.view_user_service_switch_bg);
                } else {
                    five_ll.setVisibility(View.GONE);
                    isFiveCheck = false;
                    five_str = "0";
                    five_img.setBackgroundResource(R.drawable.view_user_service_drop_down);
                    five_cb.setBackgroundResource(R.drawable.view_user_service_switch_bg_grey);
                }
            }
        });
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Avatar lookup order: first the soft-reference map keyed by the user id, then the SD-card
        // file named from the stored picture URL.
        if (DataUtil.getInstance().getmBitmap() != null && DataUtil.getInstance().getmBitmap().size() > 0 &&
                DataUtil.getInstance().getmBitmap().get(DataUtil.getInstance().getId()) != null) {
            bitmap = DataUtil.getInstance().getmBitmap().get(DataUtil.getInstance().getId()).get();
            // A SoftReference returns null once the collector has cleared it, so a cached entry
            // can still fall through to the SD card.
            if (bitmap == null) {
                bitmap = Utils.getInstance().getImageInSdcard(Utils.getInstance()
                        .getImgFileName(DataUtil.getInstance().getMyPicUrl()));
            }
        } else {
            bitmap = Utils.getInstance().getImageInSdcard(Utils.getInstance()
                        .getImgFileName(DataUtil.getInstance().getMyPicUrl()));
        }
        // Leaves the layout's default image when neither source produced a bitmap.
        if (bitmap != null)
            my_pic_img.setImageBitmap(bitmap);

        // Each adapter holds the same list object the activity fills later, so add/addAll followed
        // by notifyDataSetChanged refreshes the list without setting a new adapter.
        myInfoFindDoctorAdapter = new MyInfoFindDoctorAdapter(mActivity, findDoctorList);
        one_listView.setAdapter(myInfoFindDoctorAdapter);

        myInfoFindDiagnosisAdapter = new MyInfoFindDiagnosisAdapter(mActivity, findDiagnosisDataList);
        two_listView.setAdapter(myInfoFindDiagnosisAdapter);

        myInfoFindEscortAdapter = new MyInfoFindEscortAdapter(mActivity, findEscortDataList);
        three_listView.setAdapter(myInfoFindEscortAdapter);

        myInfoFindDrugsAdapter = new MyInfoFindDrugsAdapter(mActivity, findDrugsDataList);
        five_listView.setAdapter(myInfoFindDrugsAdapter);

        // Passes this activity as the INetAsyncTask whose start(), isNeedReStart() and isStop()
        // are defined below.
        tryStartNetTack(this);
        // The receiver marks home nursing as certified ("2") in the loaded info and shows the
        // certified text. After that, the fourth switch records toggles instead of redirecting.
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    attendantInfoRes.data.homenursingStatus = "2";
                    fourth_status_tv.setText(getString(R.string.view_person_status_three_value));
                }
            };
            registerReceiver(mBroadcastReceiver, new IntentFilter("person_view_attendant_pic"));
        }
    }

    @Override
    public boolean isNeedReStart() {
        return false;
    }

    @Override
    public boolean isStop() {
        return !isStop;
    }

    private boolean isStop;

    @Override
    public void start() {
        // The region and info callbacks hide the loading view. The hospital callback does not.
        showLoadingView();
        // The three requests below are issued one after another here, without waiting on each
        // other.
        UserPresenter.hospitalPresenter(new BasePresenter.ILoadDataUIRunnadle() {
            @Override
            public boolean onPreRun() {
                return true;
            }

            @Override
            public void onPostRun(Object... params) {
                if (params[0] instanceof HospitalRes) {
                    hospitalRes = (HospitalRes) params[0];
                    if (hospitalRes != null) {
                        // Status 1 builds the shared wheel data from the response and initializes
                        // its hospital names and department map, which both dialogs read.
                        if(hospitalRes.status == 1) {
                            hospitalWheelData = HospitalWheelData.getInstance(hospitalRes);
                            hospitalWheelData.initHospital();
                        } else if(hospitalRes.errCode == 2000
                                || hospitalRes.errCode == 1000) {
                            SessionManager.getInstance(mActivity).saveToken("");
                            Intent intent = new Intent(mActivity, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(mActivity, hospitalRes.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailUI(Object... params) {

            }
        }, SessionManager.getInstance(this).loadToken());

        UserPresenter.regionCiytPresenter(new BasePresenter.ILoadDataUIRunnadle() {
            @Override
            public boolean onPreRun() {
                return false;
            }

            @Override
            public void onPostRun(Object... params) {
                hideLoadAndRetryView();
                if (params[0] instanceof RegionCityRes) {
                    regionCityRes = (RegionCityRes) params[0];
                    // Copies the names in server order, e.g. data [{id a, name X}, {id b, name Y}]
                    // gives address {X, Y}, so index 1 means Y in both.
                    if(regionCityRes.status == 1 && regionCityRes.data != null) {
                        address = new String[regionCityRes.data.size()];
                        for (int i=0; i<regionCityRes.data.size(); i++) {
                            address[i] = regionCityRes.data.get(i).name;
                        }
                    }
                }
            }

            @Override
            public void onFailUI(Object... params) {

            }
        }, "mr00000002");

        UserPresenter.getAttendInfoPresenter(new BasePresenter.ILoadDataUIRunnadle() {
            @Override
            public boolean onPreRun() {
                return false;
            }

            @Override
            public void onPostRun(Object... params) {
                hideLoadAndRetryView();
                if (params[0] instanceof AttendantInfoRes) {
                    attendantInfoRes = (AttendantInfoRes) params[0];
                    // A non-1 status leads to the session check or a toast of the server message
                    // in the else branch.
                    if(attendantInfoRes.status == 1) {
                        name_et.setText(attendantInfoRes.data.name);
                        introduce_tv.setText(attendantInfoRes.data.introduce);
                        // Status text: "2" shows the certified text, "0" or "3" shows status-one
                        // text, and anything else shows status-two text.
                        if (attendantInfoRes.data.homenursingStatus.equals("2")) {
                            fourth_status_tv.setText(getString(R.string.view_person_status_three_value));
                        } else if (attendantInfoRes.data.homenursingStatus.equals("0") ||
                               attendantInfoRes.data.homenursingStatus.equals("3")) {
                            fourth_status_tv.setText(getString(R.string.view_person_status_one_value));
                        } else {
                            fourth_status_tv.setText(getString(R.string.view_person_status_two_value));
                        }
                        // Any value other than "0" counts as on, so "1" turns the switch on, as
                        // would an unexpected value.
                        if (attendantInfoRes.data.hasDocFn.equals("0")) {
                            one_cb.setChecked(false);
                        } else {
                            one_cb.setChecked(true);
                        }
                        if (attendantInfoRes.data.hasPzFn.equals("0")) {
                            two_cb.setChecked(false);
                        } else {
                            two_cb.setChecked(true);
                        }
                        if (attendantInfoRes.data.hasNursingworkerFn.equals("0")) {
                            three_cb.setChecked(false);
                        } else {
                            three_cb.setChecked(true);
                        }
                        // 居家护理资格未认证时开关不打开，免得打开就跳到上传证书
                        if (attendantInfoRes.data.hasHomenursingFn.equals("0")
                                || !attendantInfoRes.data.homenursingStatus.equals("2")) {
                            fourth_cb.setChecked(false);
                        } else {
                            fourth_cb.setChecked(true);
                        }
                        if (attendantInfoRes.data.hasFindmedicineFn.equals("0")) {
                            five_cb.setChecked(false);
                        } else {
                            five_cb.setChecked(true);
                        }
                        // These calls append to whatever the lists already hold, and each list's
                        // adapter is then notified.
                        findDoctorList.addAll(attendantInfoRes.data.serviceRelaOfDoctorList);
                        myInfoFindDoctorAdapter.notifyDataSetChanged();

                        findDiagnosisDataList.addAll(attendantInfoRes.data.serviceRelaOfPzList);
                        myInfoFindDiagnosisAdapter.notifyDataSetChanged();

                        findEscortDataList.addAll(attendantInfoRes.data.serviceRelaOfNursingWorkerList);
                        myInfoFindEscortAdapter.notifyDataSetChanged();

                        findDrugsDataList.addAll(attendantInfoRes.data.serviceRelaOfMedicineList);
                        myInfoFindDrugsAdapter.notifyDataSetChanged();

                        // Runs on a pool thread and reports through mHandler, because the view can
                        // only be updated on the UI thread.
                        LoadNetThreadPool.getInstance().addTask(new Runnable() {
                            @Override
                            public void run() {
                                File file = new File(Utils.getInstance().getMsgImgDir() + File.separator
                                        + Utils.getInstance().getImgFileName(DataUtil.getInstance().getMyPicUrl()) + ".png");
                                Message msg = new Message();
                                // With no local file, the image is downloaded, and a message is
                                // posted only if the download returned an image. With a local
                                // file, the SD-card image is posted even if it is null, and the
                                // handler then ignores it.
                                if (!file.exists()) {
                                    msg.obj = Utils.getInstance().downImageFromNetwork("http://203.0.113.10:9090/app"
                                            + DataUtil.getInstance().getMyPicUrl());
                                    if (msg.obj != null) {
                                        mHandler.sendMessage(msg);
                                    }
                                } else {
                                    msg.obj = Utils.getInstance().getImageInSdcard(Utils.getInstance()
                                            .getImgFileName(DataUtil.getInstance().getMyPicUrl()));
                                    mHandler.sendMessage(msg);
                                }
                            }
                        });
                        // Account status "1" or "3" shows its message and opens
                        // PersonFirstActivity. Status "2" only shows a message. Any other value
                        // does nothing.
                        if (attendantInfoRes.data.status.equals("1")) {
                            Toast.makeText(MyInfoActivity.this, getString(R.string.view_person_error_one_value),
                                    Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(MyInfoActivity.this,
                                    PersonFirstActivity.class);
                            startActivity(intent);
                        } else if (attendantInfoRes.data.status.equals("2")) {
                            Toast.makeText(MyInfoActivity.this, getString(R.string.view_person_error_two_value),
                                    Toast.LENGTH_SHORT).show();
                        } else if (attendantInfoRes.data.status.equals("3")) {
                            Toast.makeText(MyInfoActivity.this, getString(R.string.view_person_error_three_value),
                                    Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(MyInfoActivity.this,
                                    PersonFirstActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        if(attendantInfoRes.errCode == 2000
                                || attendantInfoRes.errCode == 1000) {
                            SessionManager.getInstance(mActivity).saveToken("");
                            Intent intent = new Intent(MyInfoActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(mActivity, attendantInfoRes.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailUI(Object... params) {

            }
        }, SessionManager.getInstance(mActivity).loadToken());
    }
    /**
     * Created while the activity is constructed on the main thread, so messages are handled there.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // 已经选了新头像时，后台读到的旧头像不再替换它
            if (msg.obj != null && TextUtils.isEmpty(bmp_str)) {
                bitmap = (Bitmap) msg.obj;
                my_pic_img.setImageBitmap(bitmap);
            }
        }
    };

    /**
     * Shared by the activity rows and the dialog buttons, which is why dialog ids such as ok_tv
     * and address_ok_tv appear here.
     */
    View.OnClickListener ol = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.my_pic_img:
                    showDialog();
                    break;
                case R.id.intrdouce_ll:
                    // The introduction page is opened with the loaded text, so nothing happens
                    // before the info arrives.
                    if (attendantInfoRes == null || attendantInfoRes.data == null) {
                        break;
                    }
                    Intent intent_intro=new Intent(MyInfoActivity.this,MyInfoIntroActivity.class);
                    intent_intro.putExtra("person_view_introduce",attendantInfoRes.data.introduce);
                    startActivity(intent_intro);
                    break;
                case R.id.type_one_ll:
                    // A header expands only when its switch is on. For example, with two open and
                    // one_str "1", a click on header one sets only isOneCheck, hides every
                    // section, and then shows section one.
                    if (one_str.equals("0")) {
                        Toast.makeText(mActivity, getString(R.string.view_person_tip_error_value), Toast.LENGTH_SHORT).show();
                    } else {
                        isOneCheck = !isOneCheck;
                        isTwoCheck = false;
                        isThreeCheck = false;
                        isFiveCheck = false;
                        hideLinearLayout();
                        hideImage();
                        if (isOneCheck) {
                            one_img.setBackgroundResource(R.drawable.view_user_service_drop_up);
                            one_ll.setVisibility(View.VISIBLE);
                        } else {
                            one_img.setBackgroundResource(R.drawable.view_user_service_drop_down);
                            one_ll.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Doctor and diagnosis entries need both a hospital and a department, so their
                // buttons open the dialog with the department wheel shown.
                case R.id.one_add_linearLayout:
                    isFindDoctor = true;
                    isFindDiagnosis = false;
                    isFindEscort = false;
                    showHospitalDialog(true);
                    break;
                case R.id.type_two_ll:
                    if (two_str.equals("0")) {
                        Toast.makeText(mActivity, getString(R.string.view_person_tip_error_value), Toast.LENGTH_SHORT).show();
                    } else {
                        isTwoCheck = !isTwoCheck;
                        isOneCheck = false;
                        isThreeCheck = false;
                        isFiveCheck = false;
                        hideLinearLayout();
                        hideImage();

                        if (isTwoCheck) {
                            two_img.setBackgroundResource(R.drawable.view_user_service_drop_up);
                            two_ll.setVisibility(View.VISIBLE);
                        } else {
                            two_img.setBackgroundResource(R.drawable.view_user_service_drop_down);
                            two_ll.setVisibility(View.GONE);
                        }
                    }
                    break;
                case R.id.two_add_linearLayout:
                    isFindDoctor = false;
                    isFindDiagnosis = true;
                    isFindEscort = false;
                    showHospitalDialog(true);
                    break;
                case R.id.type_three_ll:
                    if (three_str.equals("0")) {
                        Toast.makeText(mActivity, getString(R.string.view_person_tip_error_value), Toast.LENGTH_SHORT).show();
                    } else {
                        isThreeCheck = !isThreeCheck;
                        isTwoCheck = false;
                        isOneCheck = false;
                        isFiveCheck = false;
                        hideLinearLayout();
                        hideImage();
                        if (isThreeCheck) {
                            three_img.setBackgroundResource(R.drawable.view_user_service_drop_up);
                            three_ll.setVisibility(View.VISIBLE);
                        } else {
                            three_img.setBackgroundResource(R.drawable.view_user_service_drop_down);
                            three_ll.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Escort entries are keyed by hospital only, so the department wheel is hidden.
                case R.id.three_add_linearLayout:
                    isFindDoctor = false;
                    isFindDiagnosis = false;
                    isFindEscort = true;
                    showHospitalDialog(false);
                    break;
                case R.id.type_fourth_ll:
                    if (attendantInfoRes == null || attendantInfoRes.data == null) {
                        break;
                    }
                    // Status "2" with the switch off asks the user to turn it on. Status "2" with
                    // it on just shows the certified text. Status "0" or "3" opens the upload
                    // page. Any other status shows its message.
                    if (attendantInfoRes.data.homenursingStatus.equals("2") && fourth_str.equals("0")) {
                        Toast.makeText(mActivity, getString(R.string.view_person_tip_error_value), Toast.LENGTH_SHORT).show();
                    } else if (attendantInfoRes.data.homenursingStatus.equals("2")) {
                        Toast.makeText(mActivity, getString(R.string.view_person_status_three_value), Toast.LENGTH_SHORT).show();
                    } else if(attendantInfoRes.data.homenursingStatus.equals("0") ||
                            attendantInfoRes.data.homenursingStatus.equals("3")) {
                        Intent intent_job = new Intent(MyInfoActivity.this, PersonJobPicActivity.class);
                        startActivity(intent_job);
                    } else {
                        Toast.makeText(mActivity, getString(R.string.view_person_status_two_value),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.type_five_ll:
                    if (five_str.equals("0")) {
                        Toast.makeText(mActivity, getString(R.string.view_person_tip_error_value), Toast.LENGTH_SHORT).show();
                    } else {
                        isFiveCheck = !isFiveCheck;
                        isTwoCheck = false;
                        isThreeCheck = false;
                        isOneCheck = false;
                        hideLinearLayout();
                        hideImage();

                        if (isFiveCheck) {
                            five_img.setBackgroundResource(R.drawable.view_user_service_drop_up);
                            five_ll.setVisibility(View.VISIBLE);
                        } else {
                            five_img.setBackgroundResource(R.drawable.view_user_service_drop_down);
                            five_ll.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Drug entries are regions, so this opens the address dialog instead of the
                // hospital one.
                case R.id.five_add_linearLayout:
                    showAddressDialog();
                    break;
                case R.id.save_btn:
                    try {
                        if(bitmap != null) {
                            // The map is cleared before the new entry is added, so it only ever
                            // holds this user's avatar.
                            DataUtil.getInstance().getmBitmap().clear();
                            DataUtil.getInstance().getmBitmap().put(DataUtil.getInstance().getId(), new SoftReference<>(bitmap));
                            Utils.getInstance().saveFile(bitmap, DataUtil.getInstance().getId());
                            // 没选新头像时保留原来的地址
                            if (!TextUtils.isEmpty(bmp_str)) {
                                DataUtil.getInstance().setMyPicUrl(bmp_str);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The name is stored locally before uploadData validates it, so it is kept
                    // even when the form is rejected.
                    DataUtil.getInstance().setName(name_et.getText().toString().trim());
                    // uploadImg runs whether or not uploadData passed validation, and the
                    // broadcast goes out right away rather than after a server reply.
                    uploadData();
                    uploadImg();
                    sendBroadcast(new Intent("person_view_pic_img"));
                    break;
                case R.id.address_cancle_tv:
                    // Resets the stored index and the wheel to the first region before closing.
                    selectAddressIndex = 0;
                    addressWheel.setCurrentItem(0);
                    disAddressDialog();
                    break;
                case R.id.address_ok_tv:
                    FindDrugsData findDrugsData = new FindDrugsData();
                    // Builds the entry from the region at the stored wheel index, which is the
                    // same position in the region list and the address array.
                    findDrugsData.regionId = regionCityRes.data.get(selectAddressIndex).id;
                    findDrugsData.regionName = regionCityRes.data.get(selectAddressIndex).name;
                    // A region already in the list is refused with a toast. The return exits
                    // before the dialog is dismissed, so it stays open on the same selection.
                    for (int i=0; i<findDrugsDataList.size(); i++) {
                        if (findDrugsDataList.get(i).regionId.equals(findDrugsData.regionId)) {
                            Toast.makeText(mActivity, getString(R.string.view_person_error_error_value),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    findDrugsDataList.add(findDrugsData);
                    myInfoFindDrugsAdapter.notifyDataSetChanged();

                    selectAddressIndex = 0;
                    addressWheel.setCurrentItem(0);
                    disAddressDialog();
                    break;
                // The camera and the gallery share request code 1. isCamera is set before
                // launching so the result can be decoded correctly.
                case R.id.camera_tv:
                    disDialog();
                    isCamera = true;
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, 1);
                    break;
                case R.id.photo_tv:
                    disDialog();
                    isCamera = false;
                    Intent intentL = new Intent();
                    intentL.setType("image/*");
                    intentL.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intentL, 1);
                    break;
                // Only the hospital dialog's cancel reaches this branch, because the camera
                // dialog's cancel view with the same id has its own listener.
                case R.id.cancle_tv:
                    selectHosIndex = 0;
                    selectDeparIndex = 0;
                    hospitalWheel.setCurrentItem(0);
                    departWheel.setCurrentItem(0);
                    disHospitalDialog();
                    break;
                // Only the branch whose flag the add button set runs.
                case R.id.ok_tv:
                    if (isFindDoctor) {
                        FindDoctorData findDoctorData = new FindDoctorData();
                        // The department id comes from the response's nested lists, while the
                        // names come from the wheel arrays. This assumes both follow the same
                        // hospital and department order.
                        findDoctorData.departId = hospitalRes.dataList.get(selectHosIndex).departmentList.get(selectDeparIndex).id;
                        findDoctorData.hospitalName = hospitalWheelData.mHospitalDatas[selectHosIndex];
                        findDoctorData.departName = departs[selectDeparIndex];
                        for (int i=0; i<findDoctorList.size(); i++) {
                            // A department already listed is refused, and the return keeps the
                            // dialog open.
                            if (findDoctorList.get(i).departId.equals(findDoctorData.departId)) {
                                Toast.makeText(mActivity, getString(R.string.view_person_error_hospital_value),
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        findDoctorList.add(findDoctorData);
                        myInfoFindDoctorAdapter.notifyDataSetChanged();
                    }

                    if (isFindDiagnosis) {
                        FindDiagnosisData findDiagnosisData = new FindDiagnosisData();
                        findDiagnosisData.departId = hospitalRes.dataList.get(selectHosIndex).departmentList.get(selectDeparIndex).id;
                        findDiagnosisData.hospitalName = hospitalWheelData.mHospitalDatas[selectHosIndex];
                        findDiagnosisData.departName = departs[selectDeparIndex];
                        for (int i=0; i<findDiagnosisDataList.size(); i++) {
                            if (findDiagnosisDataList.get(i).departId.equals(findDiagnosisData.departId)) {
                                Toast.makeText(mActivity, getString(R.string.view_person_error_hospital_value), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        findDiagnosisDataList.add(findDiagnosisData);
                        myInfoFindDiagnosisAdapter.notifyDataSetChanged();

                    }

                    // Escort entries store the hospital id and name only. Duplicates are checked
                    // by hospital id.
                    if (isFindEscort) {
                        FindEscortData findEscortData = new FindEscortData();
                        findEscortData.hospitalId = hospitalRes.dataList.get(selectHosIndex).id;
                        findEscortData.hospitalName = hospitalWheelData.mHospitalDatas[selectHosIndex];
                        for (int i=0; i<findEscortDataList.size(); i++) {
                            if (findEscortDataList.get(i).hospitalId.equals(findEscortData.hospitalId)) {
                                Toast.makeText(mActivity, getString(R.string.view_person_error_hospital_one_value), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        findEscortDataList.add(findEscortData);
                        myInfoFindEscortAdapter.notifyDataSetChanged();

                    }
                    // After a successful add, both indices and wheels go back to the first item
                    // before the dialog closes.
                    selectHosIndex = 0;
                    selectDeparIndex = 0;
                    hospitalWheel.setCurrentItem(0);
                    departWheel.setCurrentItem(0);
                    disHospitalDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Collapses the four expandable sections. The home-nursing row has none.
     */
    public  void hideLinearLayout() {
        one_ll.setVisibility(View.GONE);
        two_ll.setVisibility(View.GONE);
        three_ll.setVisibility(View.GONE);
        five_ll.setVisibility(View.GONE);
    }

    /**
     * Resets every section arrow to the collapsed state, used together with hideLinearLayout.
     */
    public void hideImage() {
        one_img.setBackgroundResource(R.drawable.view_user_service_drop_down);
        two_img.setBackgroundResource(R.drawable.view_user_service_drop_down);
        three_img.setBackgroundResource(R.drawable.view_user_service_drop_down);
        five_img.setBackgroundResource(R.drawable.view_user_service_drop_down);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks, other request codes and empty results are ignored and reach only the
        // super call.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            ContentResolver cr = getContentResolver();
            try {
                // A camera result without an output file usually carries a small thumbnail in the
                // "data" extra. It is turned back into bytes and decoded with factor 2. Otherwise
                // the image is read from the returned URI with factor 6.
                if (isCamera) {
                    if (data.getExtras() != null) {
                        bitmap = (Bitmap) data.getExtras()
                                .get("data");
                        bitmap = Utils.getInstance().uriToBitmap(Utils.getInstance().BytesToInStream(Utils
                                .getInstance().Bitmap2Bytes(bitmap)), 2, false);
                    } else  {
                        bitmap = Utils.getInstance().uriToBitmap(cr.openInputStream(uri), 6, false);
                    }
                } else {
                    // The gallery branch also checks that "data" is non-null before using it, and
                    // otherwise reads the returned URI.
                    if (data.getExtras() != null && data.getExtras().get("data") != null) {
                        bitmap = (Bitmap) data.getExtras()
                                .get("data");
                        bitmap = Utils.getInstance().uriToBitmap(Utils.getInstance().BytesToInStream(Utils
                                .getInstance().Bitmap2Bytes(bitmap)), 2, false);
                    }else  {
                        bitmap = Utils.getInstance().uriToBitmap(cr.openInputStream(uri), 6, false);
                    }
                }
                // bmp_str is set only after decoding succeeds, so an exception leaves the avatar
                // marked as unchanged.
                my_pic_img.setImageBitmap(bitmap);
                bmp_str = DataUtil.getInstance().getId() + ".png";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void uploadData() {
        // Validation: the trimmed name must be non-empty and at most 10 characters. For example,
        // 11 characters shows the length message and sends nothing.
        if (TextUtils.isEmpty(name_et.getText().toString().trim())) {
            Toast.makeText(mActivity, getString(R.string.view_person_name_error_empty_value),
                    Toast.LENGTH_SHORT).show();
        } else  if (name_et.getText().toString().trim().length() > 10) {
            Toast.makeText(mActivity, getString(R.string.view_person_name_error_value),
                    Toast.LENGTH_SHORT).show();
        } else {
            String findDoctorStr = "";
            String findDiagnosisStr = "";
            String findEscortStr = "";
            String findDrugsStr = "";
            // Joins the ids with commas without a trailing separator. For example, departIds "12"
            // and "7" give "12,7", and an empty list gives "". The three loops below do the same
            // for their ids.
            for (int i=0; i<findDoctorList.size(); i++) {
                if (TextUtils.isEmpty(findDoctorStr)) {
                    findDoctorStr = findDoctorList.get(i).departId;
                } else {
                    findDoctorStr = findDoctorStr + ","+ findDoctorList.get(i).departId;
                }
            }
            for (int i=0; i<findDiagnosisDataList.size(); i++) {
                if (TextUtils.isEmpty(findDiagnosisStr)) {
                    findDiagnosisStr = findDiagnosisDataList.get(i).departId;
                } else {
                    findDiagnosisStr = findDiagnosisStr + ","+ findDiagnosisDataList.get(i).departId;
                }
            }
            for (int i=0; i<findEscortDataList.size(); i++) {
                if (TextUtils.isEmpty(findEscortStr)) {
                    findEscortStr = findEscortDataList.get(i).hospitalId;
                } else {
                    findEscortStr = findEscortStr + ","+ findEscortDataList.get(i).hospitalId;
                }
            }
            for (int i=0; i<findDrugsDataList.size(); i++) {
                if (TextUtils.isEmpty(findDrugsStr)) {
                    findDrugsStr = findDrugsDataList.get(i).regionId;
                } else {
                    findDrugsStr = findDrugsStr + "," + findDrugsDataList.get(i).regionId;
                }
            }
            // The waiting dialog is dismissed first thing in the callback, before its result is
            // checked.
            showWaittingDialog();
            UserPresenter.saveAttendantPresenter(new BasePresenter.ILoadDataUIRunnadle() {
                @Override
                public boolean onPreRun() {
                    return false;
                }

                @Override
                public void onPostRun(Object... params) {
                    dissWaittingDialog();
                    if (params[0] instanceof DataRes) {
                        DataRes dataRes = (DataRes) params[0];
                        Toast.makeText(mActivity, dataRes.message, Toast.LENGTH_SHORT).show();
                        // Success shows the server message and closes this screen. Session errors
                        // send the user to login.
                        if (dataRes.status == 1) {
                            finish();
                        } else if(dataRes.errCode == 2000
                                || dataRes.errCode == 1000) {
                            SessionManager.getInstance(mActivity).saveToken("");
                            Intent intent = new Intent(mActivity, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(mActivity, dataRes.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailUI(Object... params) {

                }
            }, SessionManager.getInstance(mActivity).loadToken(), name_et.getText().toString().trim(),
                    introduce_tv.getText().toString().trim(), one_str , two_str, three_str, fourth_str,
                    five_str, findDoctorStr, findDiagnosisStr, findEscortStr,findDrugsStr);

        }
    }

    public void uploadImg() {
        // Sends nothing unless a photo was picked in this visit. The file is looked up in the
        // image directory under the bmp_str name, and the result is ignored.
        if (!TextUtils.isEmpty(bmp_str)) {
            UserPresenter.UploadPicPresenter(new BasePresenter.ILoadDataUIRunnadle() {
                @Override
                public boolean onPreRun() {
                    return true;
                }

                @Override
                public void onPostRun(Object... params) {
                }

                @Override
                public void onFailUI(Object... params) {

                }
            }, new File(Utils.getInstance().getMsgImgDir(), bmp_str),
                    SessionManager.getInstance(this).loadToken(), urlHeadStr);
        }
    }

    /**
     * 设置医院选中项的颜色为绿色，非选中项为灰色
     */
    public void setProvinceColor(String curriteItemText, ArrayWheelAdapter<String> adapter) {
        // Matches by text, not position, so two items with the same name are both highlighted.
        ArrayList<View> arrayList = adapter.getProvinceListView();
        int size = arrayList.size();
        String currentText;
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            currentText = textvew.getText().toString();
            if (curriteItemText.equals(currentText)) {
                textvew.setTextColor(0xff12BC92);
            } else {
                textvew.setTextColor(0xff585858);
            }
        }
    }

    /**
     * 设置科室选中项的颜色为绿色，非选中项为灰色
     */
    public void setCityColor(String curriteItemText, ArrayWheelAdapter<String> adapter) {
        // Same text matching as the hospital wheel, but over the department adapter's views.
        ArrayList<View> arrayList = adapter.getCityListView();
        int size = arrayList.size();
        String currentText;
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            currentText = textvew.getText().toString();
            if (curriteItemText.equals(currentText)) {
                textvew.setTextColor(0xff12BC92);
            } else {
                textvew.setTextColor(0xff585858);
            }
        }
    }

    /**
     * 根据当前的医院，更新科室WheelView的信息
     */
    private void updateDeparts() {
        // Departments are looked up by the current hospital's name in the shared map.
        int pCurrent = hospitalWheel.getCurrentItem();
        departs = hospitalWheelData.getmDepartDatasMap().get(hospitalWheelData.mHospitalDatas[pCurrent]);
        // A missing entry becomes a single empty string, so departs[0] stays readable and the
        // department wheel is never empty.
        if (departs == null) {
            departs = new String[] { "" };
        }
        // A new adapter is built for every hospital change, and the wheel is reset to its first
        // department.
        departAdapter = new ArrayWheelAdapter<String>(this, departs);
        departWheel.setViewAdapter(departAdapter);
        departWheel.setCurrentItem(0);
    }

    /**
     * 设置地址选中项的颜色为绿色，非选中项为灰色
     */
    public void setAddressColor(String curriteItemText, ArrayWheelAdapter<String> adapter) {
        // Same text-matching recolor as above, over the address adapter's views.
        ArrayList<View> arrayList = adapter.getAddressListView();
        int size = arrayList.size();
        String currentText;
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            currentText = textvew.getText().toString();
            if (curriteItemText.equals(currentText)) {
                textvew.setTextColor(0xff12BC92);
            } else {
                textvew.setTextColor(0xff585858);
            }
        }
    }

    /**
     * WheelView滚动时的监听器
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // One listener serves all three wheels, and they are told apart by identity.
        if (wheel == addressWheel) {
            selectAddressIndex = newValue;
            String currentText_ca = address[newValue];
            setAddressColor(currentText_ca, addressAdapter);
        } else if (wheel == hospitalWheel) {
            // updateDeparts runs first so departs matches the new hospital before departs[0] is
            // read. The department index is reset to 0 because that wheel was just reset.
            updateDeparts();
            selectHosIndex = newValue;
            selectDeparIndex = 0;
            String currentText_pro = hospitalWheelData.mHospitalDatas[newValue];
            String currentText_city = departs[0];
            setProvinceColor(currentText_pro, hospitalAdapter);
            setCityColor(currentText_city, departAdapter);
        } else if (wheel == departWheel) {
            selectDeparIndex = newValue;
            String currentText_city = departs[newValue];
            setCityColor(currentText_city, departAdapter);
        }

    }

    /**
     * 显示选择医院对话框
     */
    public void showHospitalDialog( boolean showDepart) {
        // A new dialog and new wheels are built on each call, and the change listener is this
        // activity's onChanged.
        hospitalDialog = new Dialog(this, R.style.CustomDialog);
        hospitalDialog.setContentView(R.layout.dialog_hospital_confirm);
        cancle_tv = (TextView) hospitalDialog.findViewById(R.id.cancle_tv);
        ok_tv = (TextView) hospitalDialog.findViewById(R.id.ok_tv);
        TextView title_tv  = (TextView) hospitalDialog.findViewById(R.id.title_tv);
        hospitalWheel = (WheelView) hospitalDialog.findViewById(R.id.hospital_wheel);
        departWheel = (WheelView) hospitalDialog.findViewById(R.id.depart_wheel);
        // The department wheel is hidden for escort picks but still filled. The ok branch for
        // escorts ignores the department.
        if (showDepart) {
            departWheel.setVisibility(View.VISIBLE);
            title_tv.setText(getString(R.string.dialog_hospital_title_value));
        } else {
            title_tv.setText(getString(R.string.dialog_hospital_title_one_value));
            departWheel.setVisibility(View.GONE);
        }
        ok_tv.setText(getString(R.string.ok_value));
        cancle_tv.setOnClickListener(ol);
        ok_tv.setOnClickListener(ol);
        hospitalWheel.addChangingListener(this);
        departWheel.addChangingListener(this);
        hospitalAdapter = new ArrayWheelAdapter<String>(this, hospitalWheelData.mHospitalDatas);
        hospitalWheel.setViewAdapter(hospitalAdapter);
        hospitalWheel.setVisibleItems(5);
        departWheel.setVisibleItems(5);
        // Each opening starts at the first hospital and first department.
        selectHosIndex = 0;
        selectDeparIndex = 0;
        updateDeparts();
        hospitalWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {}

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // When a scroll settles, the colors are refreshed from the stored indices that
                // onChanged set.
                String currentText_pro = hospitalWheelData.mHospitalDatas[selectHosIndex];
                String currentText_city = departs[0];
                setProvinceColor(currentText_pro, hospitalAdapter);
                setCityColor(currentText_city, departAdapter);
            }
        });
        departWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {}

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText_city = departs[selectDeparIndex];
                setCityColor(currentText_city, departAdapter);
            }
        });
        // Full width, anchored to the bottom, with the custom animation style. The other dialogs
        // here follow the same layout.
        Window window = hospitalDialog.getWindow();
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        hospitalDialog.show();
    }
    public void disHospitalDialog() {
        // Dismisses and clears the reference, so the next add builds a fresh dialog.
        if (hospitalDialog != null && hospitalDialog.isShowing()) {
            hospitalDialog.dismiss();
            hospitalDialog = null;
        }
    }

    /**
     * 显示选择地址对话框
     */
    public void showAddressDialog( ) {
        addressDialog = new Dialog(this, R.style.CustomDialog);
        addressDialog.setContentView(R.layout.dialog_address_confirm);
        address_cancle_tv = (TextView) addressDialog.findViewById(R.id.address_cancle_tv);
        address_ok_tv = (TextView) addressDialog.findViewById(R.id.address_ok_tv);
        TextView title_tv  = (TextView) addressDialog.findViewById(R.id.address_title_tv);
        // The address layout reuses the hospital_wheel and depart_wheel ids. The second wheel is
        // hidden, and the first lists region names.
        addressWheel = (WheelView) addressDialog.findViewById(R.id.hospital_wheel);
        WheelView  depart_wheel = (WheelView) addressDialog.findViewById(R.id.depart_wheel);
        // ok_tv only exists once the hospital dialog has been shown
        if (ok_tv != null) {
            ok_tv.setText(getString(R.string.ok_value));
        }
        title_tv.setText(getString(R.string.view_person_address_title_value));
        // Closing the dialog by touching outside skips the index reset that the ok and cancel
        // branches do, so selectAddressIndex keeps its last value.
        addressDialog.setCanceledOnTouchOutside(true);
        depart_wheel.setVisibility(View.GONE);
        address_ok_tv.setText(getString(R.string.ok_value));
        address_cancle_tv.setOnClickListener(ol);
        address_ok_tv.setOnClickListener(ol);
        addressWheel.addChangingListener(this);
        // Built from the address array filled by the region callback.
        addressAdapter = new ArrayWheelAdapter<String>(this, address);
        addressWheel.setViewAdapter(addressAdapter);
        addressWheel.setVisibleItems(6);
        addressWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {}

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Recolors using the index stored by onChanged once the scroll settles.
                String currentText_pro = address[selectAddressIndex];
                setAddressColor(currentText_pro, addressAdapter);
            }
        });
        Window window = addressDialog.getWindow();
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        addressDialog.show();
    }

    public void disAddressDialog() {
        // Clears the reference after dismissing so the next open builds a new dialog.
        if (addressDialog != null && addressDialog.isShowing()) {
            addressDialog.dismiss();
            addressDialog = null;
        }
    }

    public void showDialog() {
        // Camera and gallery clicks go through ol. Cancel gets its own listener so it does not
        // reach ol's cancle_tv branch, which resets the hospital wheels.
        dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_camera_confirm);
        TextView camera_tv = (TextView) dialog.findViewById(R.id.camera_tv);
        TextView photo_tv = (TextView) dialog.findViewById(R.id.photo_tv);
        TextView cancle_tv = (TextView) dialog.findViewById(R.id.cancle_tv);
        camera_tv.setOnClickListener(ol);
        photo_tv.setOnClickListener(ol);
        cancle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disDialog();
            }
        });
        dialog.show();
    }

    public void disDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected String getContentTitle() {
        return getString(R.string.view_main_left_info_value);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, and shows the introduction kept in
        // MyInfoIntroActivity's static field, so text edited there appears on return.
        introduce_tv.setText(MyInfoIntroActivity.introduce_str);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate and clears the field.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        selectHosIndex = 0;
        selectDeparIndex = 0;
        // The shared hospital wheel data is cleared and the reference dropped, so a later visit
        // rebuilds it from a new hospital response.
        if(hospitalWheelData != null)
            hospitalWheelData.clearData();
        hospitalWheelData = null;
    }
}
