/*
 * Lists system messages fetched for the current token and opens each one in
 * SystemMessageInfoActivity. onCreate starts the load through tryStartNetTack. Its start callback
 * appends the server's dataList to list and refreshes the adapter, or sends the user to login on
 * error codes 1000 and 2000. Tapping an unread message (status 0) reports it read and marks it
 * read locally. Once every message with a status is read, it sets push type 0 and broadcasts
 * PUSH_SETTING_MESSAGE so that SettingActivity updates its badge.
 */
package com.dalribex.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dalribex.android.R;
import com.dalribex.android.app.net.INetAsyncTask;
import com.dalribex.android.cache.SessionManager;
import com.dalribex.android.peresenter.BasePresenter;
import com.dalribex.android.peresenter.UserPresenter;
import com.dalribex.android.service.model.SettingMessageData;
import com.dalribex.android.service.model.SettingMessageRes;
import com.dalribex.android.ui.adapter.SettingMessageAdapter;
import com.dalribex.android.util.DataUtil;

import java.util.ArrayList;

public class SettingMessageActivity extends BaseActivity implements INetAsyncTask{

	private View view;
	private ListView listView;
	private SettingMessageAdapter settingMessageAdapter;
	private ArrayList<SettingMessageData> list = new ArrayList<SettingMessageData>();
	private boolean isStop;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// The load's callback notifies settingMessageAdapter, which is only assigned on the
		// following lines.
		tryStartNetTack(this);
		
		settingMessageAdapter = new SettingMessageAdapter(this,list);
		listView.setAdapter(settingMessageAdapter);
		
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				
				// Only unread items trigger the server call, with type 3; the local status becomes
				// 1 either way.
				if (list.get(position).status.equals("0")) {
					
					UserPresenter.msgReadPresenter(new BasePresenter.ILoadDataUIRunnadle() {
						
						@Override
						public void onPostRun(Object... params) {
							
						}
						
						@Override
						public void onFailUI(Object... params) {
							
						}
						
						@Override
						public boolean onPreRun() {
							return false;
						}
					}, SessionManager.getInstance(mActivity)
					.loadToken(), list.get(position).id, "3");
					
				}

				list.get(position).status = "1";
				
				// "1" only when every message with a status has been read
				String isSend = "0";
				
				for (int i = 0; i < list.size(); i++) {
					String str = list.get(i).status;
					if (!TextUtils.isEmpty(str)) {
						if (str.equals("1")) {
							isSend = "1";
						} else {
							isSend = "0";
							break;
						}
					}
				}
				
				// Push type 0 is what SettingActivity's receiver reads to hide its new_img badge.
				if (isSend.equals("1")) {
					DataUtil.getInstance().setPushType("0");
					SettingMessageActivity.this.sendBroadcast(new Intent(SettingActivity.PUSH_SETTING_MESSAGE));
				}
				
				settingMessageAdapter.notifyDataSetChanged();
				Intent intent = new Intent(SettingMessageActivity.this,SystemMessageInfoActivity.class);
				intent.putExtra("system_message_value", list.get(position).msgContent);
				intent.putExtra("system_message_title_value", list.get(position).msgTitle);
				startActivity(intent);
				
			}
		});
		
	}
	
	@Override
	protected View newContentView(Bundle savedInstanceState) {

		view = getLayoutInflater().inflate(R.layout.activity_setting_message,null);
		listView = (ListView)view.findViewById(R.id.listView);
		
		return view;
	}
	
	@Override
	protected String getContentTitle() {

		return getString(R.string.view_person_setting_message_value);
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
		UserPresenter.settingMessagePresenter(new BasePresenter.ILoadDataUIRunnadle() {
			
			@Override
			public void onPostRun(Object... params) {

				hideLoadAndRetryView();
				if (params[0] instanceof SettingMessageRes) {
					
					SettingMessageRes settingMessageRes = (SettingMessageRes)params[0];
					if (settingMessageRes != null) {
						if (settingMessageRes.status == 1) {
							// Results are appended to list rather than replacing its contents.
							list.addAll(settingMessageRes.dataList);
							settingMessageAdapter.notifyDataSetChanged();
						} else {
							// These two codes are treated as an ended session: the stored token is
							// blanked before LoginActivity opens.
							if (settingMessageRes.errCode == 2000 || settingMessageRes.errCode == 1000) {
								SessionManager.getInstance(mActivity).saveToken("");
								Intent intent = new Intent(mActivity,LoginActivity.class);
								startActivity(intent);
							} else {
								Toast.makeText(mActivity, settingMessageRes.message, Toast.LENGTH_SHORT).show();
							}
						}
					}
					
				}
				
			}
			
			@Override
			public boolean onPreRun() {

				return true;
			}
			
			@Override
			public void onFailUI(Object... params) {

				
			}
		}, SessionManager.getInstance(SettingMessageActivity.this).loadToken(),"1");
	}
	
	
	
}
