/*
 * Shows the bundled help page from the app's assets in a full-screen WebView with JavaScript
 * turned on.
 */
package com.lansano.wi.t9.settings;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lansano.wi.t9.R;

public class UnshownHelpActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		WebView webView = (WebView)findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings(); 
		// JavaScript is enabled before loadUrl, so scripts in the page can run as it loads.
		webSettings.setJavaScriptEnabled(true);
		webView.loadUrl("file:///android_asset/html/unshown_help.html");
	}
	 @Override
	 protected void onPause() {
	  com.a.a.g.a(this);
	  super.onPause();
	 }
	 @Override
	 protected void onResume() {
	  super.onResume();
	  com.a.a.g.b(this);
	 }

}
