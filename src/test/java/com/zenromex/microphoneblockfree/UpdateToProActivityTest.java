/*
 * Checks which offer line UpdateToProActivity strikes through. While the trial runs it is the
 * day-trial line; once installedDate is long past it is the 20-hour limit line, which is also
 * coloured greenMy under the black template.
 */
package com.zenromex.microphoneblockfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateToProActivityTest {

	@Test
	public void strikesTheDayTrialWhileTheTrialRunsAndTheHourLimitAfterIt() {
		App.sharedPrefs.edit().putLong("installedDate", System.currentTimeMillis()).commit();
		UpdateToProActivity during = Robolectric.buildActivity(UpdateToProActivity.class).setup().get();
		assertTrue(struck(during.findViewById(R.id.dayTrialTextView)));
		assertEquals(false, struck(during.findViewById(R.id.updateToPro20hourLimit)));

		// An installedDate of 1 ms after the epoch puts the trial far in the past.
		App.sharedPrefs.edit().putLong("installedDate", 1).putString("colorTemplate", "black").commit();
		UpdateToProActivity after = Robolectric.buildActivity(UpdateToProActivity.class).setup().get();
		TextView limit = after.findViewById(R.id.updateToPro20hourLimit);
		assertTrue(struck(limit));
		assertEquals(after.getResources().getColor(R.color.greenMy), limit.getCurrentTextColor());
		assertEquals(false, struck(after.findViewById(R.id.dayTrialTextView)));
	}

	/**
	 * True when STRIKE_THRU_TEXT_FLAG is set among the view's paint flags.
	 */
	private static boolean struck(TextView view) {
		return (view.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
	}
}
