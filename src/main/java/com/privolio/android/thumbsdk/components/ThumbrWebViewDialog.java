package com.privolio.android.thumbsdk.components;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privolio.android.thumbsdk.R;

public class ThumbrWebViewDialog extends Dialog {

	/**
	 * Shown in place of the web page when the network is lost.
	 */
	public static String ERRORMESSAGE = "Connection lost. Please check your network and try again.";

	private FrameLayout mWebFrame;
	private WebView mWebView;

	private int oldOrientation;
	private boolean isRequestedOrientation;

	public ThumbrWebViewDialog(Context context, boolean enableButtonClose) {
		super(context);
		setContentView(R.layout.thumbr_layout_dialog_webview);
		mWebFrame = findViewById(R.id.web_fram);
		mWebView = findViewById(R.id.tbrlay_dialog_webview);
		// Keeps the pages of the sign-in inside the dialog.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.getSettings().setJavaScriptEnabled(true);

		View close = findViewById(R.id.img_dialog_header_close);
		if (enableButtonClose) {
			close.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		} else {
			close.setVisibility(View.GONE);
		}
	}

	public void setURL(String url) {
		mWebView.loadUrl(url);
	}

	/**
	 * Keeps the orientation the activity had before the dialog opened and whether the dialog's
	 * orientation was requested with ThumbrView.setOrientation.
	 */
	public void setOldOrientation(int oldOrientation, boolean isRequestedOrientation) {
		this.oldOrientation = oldOrientation;
		this.isRequestedOrientation = isRequestedOrientation;
	}

	/**
	 * Replaces the web page with the time-out image and {@link #ERRORMESSAGE}.
	 */
	public void showNotNetwork() {
		TextView timeOut = (TextView) getLayoutInflater().inflate(R.layout.image_time_out, mWebFrame, false);
		timeOut.setText(ERRORMESSAGE);
		mWebFrame.removeAllViews();
		mWebFrame.addView(timeOut);
	}
}
