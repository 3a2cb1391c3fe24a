package com.galvoro.anmynorpuzzles;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the game's activity as Android does, then does once what the game's scripts
 * do with FlurryConnect. Run it as the README says; the log shows on stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		AnmynorPuzzlesPlayerActivity activity =
				Robolectric.buildActivity(AnmynorPuzzlesPlayerActivity.class).setup().get();
		FlurryConnect flurry = FlurryConnect.getInstance();
		flurry.initialize(activity, "YOUR_FLURRY_API_KEY", true, false);
		flurry.event("puzzle_solved", Collections.singletonMap("level", "1"));
		flurry.finalize(activity);
	}
}
