/*
 * Launches the game's activity through its full start-up with Robolectric and checks what the
 * launch adds to the activity's content root: exactly two children, the second being a ThumbrView.
 */
package com.galvoro.anmynorpuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.privolio.android.thumbsdk.ThumbrView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnmynorPuzzlesPlayerActivityTest {
	@Test
	public void launchPutsThumbrButtonBesideGameView() {
		AnmynorPuzzlesPlayerActivity activity =
				Robolectric.buildActivity(AnmynorPuzzlesPlayerActivity.class).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertEquals(2, content.getChildCount());
		assertTrue(content.getChildAt(1) instanceof ThumbrView);
		// The ThumbrView at index 1 must also be the view that the id button1 from
		// com.prime31.InAppBilling.R resolves to in this activity.
		assertEquals(content.getChildAt(1), activity.findViewById(com.prime31.InAppBilling.R.id.button1));
	}
}
