/*
 * Shows the user protocol page from the server in a WebView, titled with the protocol_value extra
 * when one is given and a default string otherwise.
 */
package com.dalribex.android.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalribex.android.R;
import com.dalribex.android.service.BaseService;

public class ProtocolActivity extends BaseActivity {

	private View view;
	private WebView webView;
	private String title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The title is read before super.onCreate, so it is already set if getContentTitle is
		// called during that call.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {

			title = bundle.getString("protocol_value");
		}
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected View newContentView(Bundle savedInstanceState) {

		view = getLayoutInflater().inflate(R.layout.activity_protocol,null);
		webView = (WebView)view.findViewById(R.id.webView);
		webView.loadUrl(BaseService.baseUrl + "/page/attendant-page/android-protocol.jsp");
		webView.getSettings().setCacheMode(
				WebSettings.LOAD_NO_CACHE); // 设置缓存模式
		// Loading every followed link in the same WebView keeps navigation inside this screen
		// rather than handing it to another app.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				view.loadUrl(url);
				return true;
			}
		});
		
		return view;
	}

	@Override
	protected String getContentTitle() {

		if (!TextUtils.isEmpty(title)) {
			return title;
		}
		return getString(R.string.view_login_protocol_value);
	}
	
}
