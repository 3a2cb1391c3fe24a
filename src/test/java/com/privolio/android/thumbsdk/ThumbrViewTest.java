/*
 * Exercises ThumbrView placed in the game's activity: its pressed look, the sign-in dialog it
 * opens, how it sets and restores the activity's requested orientation, the dialog's close button,
 * and how the showing page is replaced when a broadcast reports no connectivity. It also covers
 * when the view's network receiver is registered and what it logs.
 * ThumbrWebViewDialog.ERRORMESSAGE and TBrLog.bToastDebug are static and outlive a test, so
 * tearDown puts them back.
 */
package com.privolio.android.thumbsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvoro.anmynorpuzzles.AnmynorPuzzlesPlayerActivity;
import com.privolio.android.thumbsdk.components.ThumbrWebViewDialog;
import com.privolio.android.thumbsdk.utils.TBrLog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ThumbrViewTest {
	private ActivityController<AnmynorPuzzlesPlayerActivity> controller;
	private Activity activity;
	private ThumbrView button;
	private String errorMessage;

	@Before
	public void setUp() {
		// setErrorConnectionMessage writes into the static ERRORMESSAGE, so its value is saved
		// here and put back after each test.
		errorMessage = ThumbrWebViewDialog.ERRORMESSAGE;
		controller = Robolectric.buildActivity(AnmynorPuzzlesPlayerActivity.class).setup();
		activity = controller.get();
		button = activity.findViewById(R.id.button1);
	}

	@After
	public void tearDown() {
		ThumbrWebViewDialog.ERRORMESSAGE = errorMessage;
		// Restores the field's declared starting value after the test that calls setToastDebug.
		TBrLog.bToastDebug = true;
	}

	private static void touch(View view, int action) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	/**
	 * The dialog opens on the up event. If it does not open, this returns whatever dialog was
	 * created last, or null.
	 */
	private static ThumbrWebViewDialog press(View view) {
		touch(view, MotionEvent.ACTION_DOWN);
		touch(view, MotionEvent.ACTION_UP);
		return (ThumbrWebViewDialog) ShadowDialog.getLatestDialog();
	}

	private static int resourceOf(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	private static void dismiss(ThumbrWebViewDialog dialog) {
		dialog.dismiss();
		// The main looper has to be idled before checking orientation, because the restore only
		// shows up after queued work has run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void loseNetwork() {
		// Idling the main looper delivers the broadcast to the registered receivers before the
		// test goes on.
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pressShowsPressedLookThenOpensSignInPage() {
		touch(button, MotionEvent.ACTION_DOWN);
		// While the finger is down the background is the pressed drawable. After the up event it
		// goes back to thumbr.
		assertEquals(R.drawable.thumbr_press, resourceOf(button.getBackground()));
		touch(button, MotionEvent.ACTION_UP);
		ThumbrWebViewDialog dialog = (ThumbrWebViewDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		WebView web = dialog.findViewById(R.id.tbrlay_dialog_webview);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://auth.provider.example/auth/authorize?"));
		assertEquals(R.drawable.thumbr, resourceOf(button.getBackground()));
	}

	@Test
	public void orientationWhereActivityHandlesOrientationChanges() {
		dismiss(press(button));
		// With no orientation set, a press and dismiss leave the activity UNSPECIFIED.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
		button.setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		ThumbrWebViewDialog dialog = press(button);
		// While the dialog shows, the orientation set on the view is applied to the activity. On
		// dismiss the earlier value, UNSPECIFIED, comes back.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		dismiss(dialog);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
	}

	@Test
	@Config(qualifiers = "land")
	public void orientationLockedWhereActivityDeclaresNoConfigChanges() {
		// A plain Activity under the land qualifier gets locked to landscape while the dialog
		// shows and goes back to UNSPECIFIED afterwards.
		Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
		ThumbrWebViewDialog dialog = press(new ThumbrView(plain));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, plain.getRequestedOrientation());
		dismiss(dialog);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, plain.getRequestedOrientation());
	}

	@Test
	public void closeButtonDismissesUnlessDisabled() {
		ThumbrWebViewDialog dialog = press(button);
		View close = dialog.findViewById(R.id.img_dialog_header_close);
		assertEquals(View.VISIBLE, close.getVisibility());
		close.performClick();
		assertFalse(dialog.isShowing());
		// The setting applies only to dialogs opened after this call.
		button.SetEnableButtonClose(false);
		assertEquals(View.GONE, press(button).findViewById(R.id.img_dialog_header_close).getVisibility());
	}

	@Test
	public void lostNetworkReplacesShowingPageWithTimeOut() {
		ThumbrWebViewDialog dismissed = press(button);
		dismiss(dismissed);
		loseNetwork();
		// A dialog dismissed before the network loss keeps its web view. Only the showing dialog
		// is changed.
		assertNotNull(dismissed.findViewById(R.id.tbrlay_dialog_webview));

		button.setErrorConnectionMessage("No network");
		ThumbrWebViewDialog dialog = press(button);
		loseNetwork();
		// The frame's children are all removed, so the web view is gone and the time-out TextView
		// is the frame's only child.
		assertNull(dialog.findViewById(R.id.tbrlay_dialog_webview));
		TextView timeOut = (TextView) ((FrameLayout) dialog.findViewById(R.id.web_fram)).getChildAt(0);
		assertEquals("No network", timeOut.getText().toString());
		// Index 1 of getCompoundDrawables is the top drawable.
		assertEquals(R.drawable.conection_timeout_blue, resourceOf(timeOut.getCompoundDrawables()[1]));
	}

	private int networkReceivers() {
		return shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).size();
	}

	@Test
	public void networkReceiverLastsWhileViewIsAttached() {
		controller.recreate();
		// After recreation there is exactly one receiver, so the old activity's view no longer has
		// one registered.
		assertEquals(1, networkReceivers());
		View again = controller.get().findViewById(R.id.button1);
		ViewGroup parent = (ViewGroup) again.getParent();
		parent.removeView(again);
		// Detaching the view unregisters its receiver, and attaching it again registers a new one.
		assertEquals(0, networkReceivers());
		parent.addView(again);
		assertEquals(1, networkReceivers());
		controller.pause().stop().destroy();
		assertEquals(0, networkReceivers());
	}

	@Test
	public void debugOutputUntilTurnedOffFailuresAlways() {
		loseNetwork();
		button.setToastDebug(true);
		loseNetwork();
		// A ThumbrView built on the application context instead of an activity. Pressing it logs
		// an onTouchEvent failure, and the background still returns to thumbr.
		View outsideActivity = new ThumbrView(RuntimeEnvironment.getApplication());
		press(outsideActivity);
		assertEquals(R.drawable.thumbr, resourceOf(outsideActivity.getBackground()));

		int debug = 0, errors = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ThumbrSDK")) {
			if (item.type == Log.DEBUG) debug++;
			// Only error lines with this text are counted, so other error output does not change
			// the count.
			if (item.type == Log.ERROR && item.msg.contains("Failed at: onTouchEvent")) errors++;
		}
		// Across these steps the log is expected to hold two debug lines and exactly one
		// onTouchEvent failure.
		assertEquals(2, debug);
		assertEquals(1, errors);
	}
}
