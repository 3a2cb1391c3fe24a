/*
 * An image button that, when released, opens a web view dialog on a fixed authorization URL and
 * fixes the host activity's requested orientation while the dialog is open. The dismiss listener
 * restores the earlier requested orientation. On construction it registers a connectivity receiver
 * and scans the app manifest to learn whether the hosting activity handles orientation changes
 * itself. That result decides whether the touch handler applies the caller's setOrientation value
 * or locks to the current orientation. The receiver is unregistered on detach and registered again
 * on reattach, and it tells an open dialog when connectivity is lost.
 */
package com.privolio.android.thumbsdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

import org.xmlpull.v1.XmlPullParser;

import com.privolio.android.thumbsdk.components.ThumbrWebViewDialog;
import com.privolio.android.thumbsdk.utils.TBrLog;

public class ThumbrView extends ImageButton {

	/**
	 * Bitmask tested against an activity's configChanges value; every bit in it must be set for
	 * the activity to count as handling orientation itself.
	 */
	public static final int MY_ORIENTATION = ActivityInfo.CONFIG_ORIENTATION;

	private ThumbrWebViewDialog mDialog;
	private String mURL = "https://auth.provider.example/auth/authorize?client_id=YOUR_CLIENT_ID&response_type=token&&country=EN&locale=en&sid=YOUR_SID";

	/**
	 * Requested orientation of the activity saved just before the dialog changes it, read back by
	 * the dismiss listener.
	 */
	private int oldOrientation;
	private int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER;
	private boolean isRequestedOrientation = false;
	private boolean mEnableButtonClose = true;
	/**
	 * Set only by the manifest scan in the constructor; picks which orientation branch runs when
	 * the dialog opens.
	 */
	private boolean isConfigchange_orientation = false;
	private NetworkStateReceiver mNetworkReceiver;
	private IntentFilter mNetworkFilter;

	public ThumbrView(Context context) {
		// The delegation ends in the three-argument constructor, so receiver registration and the
		// manifest scan happen here too.
		this(context, null);
		if (context != null) {
			setClickable(true);
		}
		setBackgroundResource(R.drawable.thumbr);
	}

	public ThumbrView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ThumbrView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (context != null) {
			setClickable(true);
		}
		mNetworkFilter = new IntentFilter();
		mNetworkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		mNetworkReceiver = new NetworkStateReceiver();
		context.registerReceiver(mNetworkReceiver, mNetworkFilter);
		setBackgroundResource(R.drawable.thumbr); // add background ThumbrView
		
		// check configChanges tag in AndroidManifest.xml
		check_importConfichange();
		
	}

	/**
	 * Set orientation for Dialog<br>
	 * Exp: <code> setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) </code>
	 * , the dialog will be portrait <br>
	 * 
	 * @param requestedOrientation
	 *            ={@link ActivityInfo#SCREEN_ORIENTATION_LANDSCAPE},{@link ActivityInfo#SCREEN_ORIENTATION_PORTRAIT},{@link ActivityInfo#SCREEN_ORIENTATION_BEHIND}<br>
	 *            Set auto equal {@link ActivityInfo#SCREEN_ORIENTATION_USER}
	 */
	public void setOrientation(int requestedOrientation) {
		// Takes effect on the next release, and only when the activity declares orientation in
		// configChanges.
		this.requestedOrientation = requestedOrientation;
		isRequestedOrientation = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Only down and up are handled; move, cancel and other actions fall through and are still
		// consumed.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			setBackgroundResource(R.drawable.thumbr_press);
			break;
		}

		case MotionEvent.ACTION_UP: {
			try {
				
				// A new dialog is built on every release, so mDialog always refers to the latest
				// one, which the network receiver checks.
				mDialog = new ThumbrWebViewDialog(getContext(), mEnableButtonClose);
				mDialog.setOnDismissListener(new OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						((Activity) getContext())
								.setRequestedOrientation(oldOrientation);

					}

				});

				mDialog.setURL(mURL);
				mDialog.show();
				// Read after show() but before any setRequestedOrientation below, so it still
				// holds the activity's own value for the dismiss listener.
				oldOrientation = ((Activity) getContext())
						.getRequestedOrientation();
				mDialog.setOldOrientation(
						((Activity) getContext()).getRequestedOrientation(),
						this.isRequestedOrientation);

				// An activity that handles orientation itself keeps its orientation unless
				// setOrientation was called.
				if (isConfigchange_orientation) {
					if (isRequestedOrientation) {
						((Activity) getContext())
								.setRequestedOrientation(requestedOrientation);
					}
				} else {

					// Automatic set requestedorientation
					// PORTRAIT->PORTRAIT & LANDSCAPE->LANDSCAPE depems
					// orientation open activity
					Configuration config = getResources().getConfiguration();
					int orientation = config.orientation;

					// Configuration constants differ from ActivityInfo ones: landscape 2 maps to
					// 0, and the next test then compares 0 with portrait 1, so it is not remapped;
					// portrait 1 maps to 1.
					if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
						orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

					}
					if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
					}
					((Activity) getContext()).setRequestedOrientation(orientation);
				}

			} catch (Exception e) {
				// Failures such as a context that is not an Activity are logged, and the drawable
				// below is still reset.
				TBrLog.fl(0,"Failed at: onTouchEvent(.. ) of class ThumbrView with exception: " + e.getMessage());
			}
			setBackgroundResource(R.drawable.thumbr);
			break;
		}
		}
		// Returning true without calling the superclass handler consumes every gesture, so
		// performClick and click listeners are not triggered by touch.
		return true;
	}

	@Override
	public boolean isInEditMode() {
		return super.isInEditMode();
	}

	public void setErrorConnectionMessage(String errorMessage) {
		// Writes a static field on the dialog class, so it changes the message for dialogs opened
		// from any ThumbrView.
		ThumbrWebViewDialog.ERRORMESSAGE = errorMessage;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registers again after onDetachedFromWindow, e.g. when the view is added back.
		if (mNetworkReceiver == null) {
			mNetworkReceiver = new NetworkStateReceiver();
			getContext().registerReceiver(mNetworkReceiver, mNetworkFilter);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Unregisters so the receiver does not outlive the view and its activity.
		if (mNetworkReceiver != null) {
			getContext().unregisterReceiver(mNetworkReceiver);
			mNetworkReceiver = null;
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Checks whether the hosting activity declares an orientation
	 * configChanges attribute in AndroidManifest.xml (Example:
	 * android:configChanges="orientation|screenLayout|keyboardHidden"> )<br>
	 * Sets isConfigchange_orientation when it does.
	 */
	private void check_importConfichange() {
		// Starting unequal makes a configChanges attribute seen before any name attribute fail the
		// index check.
		int index=1;
		int lastindex=0;
		XmlResourceParser xml = null;
		
		try {
			Activity act = (Activity) getContext();
			String str = act.getPackageName();

			// Strips the package prefix and its dot, so package "com.a" with class "com.a.sub.Main"
			// gives "sub.Main", found in ".sub.Main" and "com.a.sub.Main".
			String NameClassActivity = act.getComponentName().getClassName().replace(str + ".", "");
			// Opens this app's compiled manifest through its own package context's assets.
			xml = getContext().createPackageContext(getContext().getPackageName(), 0).getAssets().openXmlResourceParser("AndroidManifest.xml");
			int eventType = xml.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlResourceParser.START_TAG:
					// matches takes a regex against the whole name, so this acts as an exact
					// comparison.
					if ((xml.getName()).matches("activity")) {
						for (int i = 0; i < xml.getAttributeCount(); i++) {
							if (xml.getAttributeName(i).matches("name")) {
								String name = xml.getAttributeValue(i);
								index = name.indexOf(NameClassActivity);
								lastindex = name.lastIndexOf(NameClassActivity);	
							}
							if (xml.getAttributeName(i).matches("configChanges")) {
								// Needs the class name exactly once in the name; only works when
								// name comes before configChanges in the same tag.
								if( index == lastindex && index>=0 ){
									// A missing or non-integer value gives 0, which fails the mask
									// test; orientation|keyboardHidden sets the orientation bit
									// and passes.
									int configChanges = xml.getAttributeIntValue(i, 0);
									if (( configChanges & MY_ORIENTATION)==MY_ORIENTATION ) {	
										isConfigchange_orientation = true;
										// This only leaves the attribute loop; the check after the
										// switch ends the parsing loop.
										break;
									}	
								}
								
							}
						}
					}
					break;
				default:
					break;
				}
				if (isConfigchange_orientation) {
					break;
				}
				// nextToken also returns comment and whitespace tokens; they fall to the default
				// case.
				eventType = xml.nextToken();
			}
		} catch (Exception e) {
		} finally {
			if (xml != null) {
				xml.close();
			}
		}
	}

	/**
	 * Disables toast debug output; the argument is ignored.
	 */
	public void setToastDebug(boolean b) {
		TBrLog.bToastDebug = false;
	}

	/**
	 * Read only when a dialog is built, so it affects the next release, not an open dialog.
	 */
	public void SetEnableButtonClose(boolean flag) {
		mEnableButtonClose = flag;
	}
	
	/**
	 * Inner class so it can reach the owning view's mDialog.
	 */
	private class NetworkStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			TBrLog.l(0, "Network connectivity change");
			if (intent.getExtras() != null) {
				NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
				// Only a CONNECTED state is logged; other states are ignored.
				if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
					TBrLog.l(0, "Network " + ni.getTypeName() + " connected");
				}
			}
			// Defaults to false, so a broadcast without this extra never switches the dialog to
			// its no-network view.
			if (intent.getExtras().getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY,Boolean.FALSE)) {
				TBrLog.l(0, "There's no network connectivity");
				// A dismissed dialog stays in mDialog, but isShowing is false, so it is not
				// notified.
				if (mDialog!= null && mDialog.isShowing()) {
					mDialog.showNotNetwork();
				}
			}
		}
	}

}
