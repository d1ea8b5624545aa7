/*
 * WebView that turns the data passed to loadDataWithBaseURL into a fixed review-badge page and
 * reports link clicks to a listener instead of following them. Interception only takes effect
 * after setReevooWebViewClient has been called, which installs the client that forwards each URL.
 */
package com.norvenix.trony.gui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ReevooWebView extends WebView implements View.OnClickListener{


	/**
	 * May stay null, and then intercepted clicks are simply dropped.
	 */
	private IReevooEventListener reevooEventListener;
	public void setEventListener(IReevooEventListener mEventListener) {
		this.reevooEventListener = mEventListener;
	}
	public ReevooWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ReevooWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}



	/**
	 * Must be called after construction, because without it the default client lets links navigate
	 * away.
	 */
	public void setReevooWebViewClient(){
		// Intercept every navigation and hand the URL to the listener instead of loading it
		this.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				if(reevooEventListener != null)
					reevooEventListener.onEventAccured(url);
				// Returning true cancels every load, even when no listener is set, so the page
				// never leaves the badge.
				return true;
			}

			@Override
			public void onLoadResource(WebView view, String url) {
			}


		});
	}

	@Override
	public void setWebViewClient(WebViewClient client) {
		super.setWebViewClient(client);
	}

	@Override
	public void onClick(View v) {

	}


	// Wraps the given product identifier in a page that renders the review badge
	@Override
	public void loadDataWithBaseURL (String baseUrl, String data, String mimeType, String encoding, String historyUrl){
		// The data is HTML-escaped before it goes into the href, so quotes or ampersands can't
		// break the attribute. A null data concatenates as the text "null".
		String newData ="<!DOCTYPE html>\n" +
				"<html><head>\n" +
				"<meta http-equiv= \"Content-Type\" content=\"text/html; charset=UTF-8\">\n" +
				"<script id=\"reevoomark-loader\" type=\"text/javascript\">\n" +
				"    (function() {\n" +
				"    var script = document.createElement('script');\n" +
				"    script.type = 'text/javascript';\n" +
				"    script.src = 'http://cdn.mark.reevoo.com/assets/reevoo_mark.js';\n" +
				"    var s = document.getElementById('reevoomark-loader');\n" +
				"    s.parentNode.insertBefore(script, s);\n" +
				"})();\n" +
				"afterReevooMarkLoaded = [function() {\n" +
				"    ReevooApi.load('YOUR_RETAILER_CODE', function(retailer) {\n" +
				"        retailer.init_badges();\n" +
				"    });\n" +
				"}];\n" +
				"</script>\n" +
				"</head>\n" +
				"<body>\n" +
				"<a class=\"reevoomark\" href=\"http://mark.reevoo.com/partner/YOUR_RETAILER_CODE/" + (data == null ? null : TextUtils.htmlEncode(data)) + "\" target=\"_top\">Read reviews</a>\n" +
				"</body></html>";
		// Only the data is replaced, and baseUrl, mimeType, encoding and historyUrl are passed on
		// as given.
		super.loadDataWithBaseURL(baseUrl, newData, mimeType, encoding, historyUrl);
	}


	/**
	 * Called once for each intercepted navigation, with the target URL.
	 */
	public interface IReevooEventListener{

		public void onEventAccured(String url);
	}
}
