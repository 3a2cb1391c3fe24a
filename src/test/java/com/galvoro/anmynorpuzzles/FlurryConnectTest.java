/*
 * Drives the shared FlurryConnect instance and checks, in order, the messages that FlurryAgent
 * writes under its log tag, so each call's effect shows up as an exact line. The instance is a
 * singleton that keeps its state between tests, so each test first calls the four-argument
 * initialize to get a known session before checking anything.
 */
package com.galvoro.anmynorpuzzles;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FlurryConnectTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final FlurryConnect flurry = FlurryConnect.getInstance();

	/**
	 * Keeps only the FlurryAgent tag's message texts, in the order they were logged, so whole
	 * sequences can be compared with assertEquals.
	 */
	private static List<String> flurryLog() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void sessionStartsWithGivenFlagsAndEnds() {
		// The expected log has nothing from this call or the event after it, so the two-argument
		// initialize must leave logging off.
		flurry.initialize(context, "QUIET");
		flurry.event("unlogged");
		// The fourth argument comes out as the session's https flag: true here gives "https true",
		// and false in the other tests gives "https false".
		flurry.initialize(context, "KEY", true, true);
		flurry.finalize(context);
		assertEquals(asList("session started with API key KEY, https true", "session ended"), flurryLog());
	}

	@Test
	public void eventsInEveryForm() {
		// A one-entry map prints as {level=3} in the logged line. Events sent without a map print
		// params as null.
		Map<String, String> params = Collections.singletonMap("level", "3");
		flurry.initialize(context, "KEY", true, false);
		flurry.event("a");
		flurry.event("b", true);
		flurry.event("c", params);
		flurry.event("d", params, true);
		// Only the timed event d is ended, which gives the closing "timed event ended d" line.
		flurry.endEvent("d");
		assertEquals(asList("session started with API key KEY, https false",
				"event a params null timed false",
				"event b params null timed true",
				"event c params {level=3} timed false",
				"event d params {level=3} timed true",
				"timed event ended d"), flurryLog());
	}

	@Test
	public void collectedParametersStayUntilReset() {
		flurry.initialize(context, "KEY", true, false);
		// Clears any parameters that earlier tests left in the singleton before collecting new
		// ones.
		flurry.resetParameters();
		flurry.addParameter("level", "1");
		// Adding the same key again replaces the value, so only level=2 is logged.
		flurry.addParameter("level", "2");
		flurry.eventWithParameters("won");
		// Parameters stay after an event is sent and are reused until resetParameters is called.
		flurry.eventWithParameters("replayed", true);
		flurry.resetParameters();
		// After a reset the map is empty rather than null, so it prints as {}.
		flurry.eventWithParameters("lost");
		assertEquals(asList("session started with API key KEY, https false",
				"event won params {level=2} timed false",
				"event replayed params {level=2} timed true",
				"event lost params {} timed false"), flurryLog());
	}
}
