/*
 * Checks purchase screens under Robolectric: BuyActivity2 with no billing store bound, the three
 * swipeable pages and store button of BuyActivityLegacy, and the path from the service
 * notification to BuyActivity2 for a host whose installedDate is nine days old. Each hop between
 * components is a recorded start that the test builds into the next activity or sends itself.
 * Strings, card visibility and the subscribed field carry the results.
 */
package com.zenromex.microphoneblockfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseScreensTest {

	@Before
	public void setUp() throws Exception {
		AndroidKeyStoreStandIn.install();
	}

	@Test
	public void buyScreenShowsUnpaidAndABuyTapEndsInTheUnavailableMessage() {
		BuyActivity2 activity = Robolectric.buildActivity(BuyActivity2.class).setup().get();
		ShadowLooper.idleMainLooper();
		// Unpaid state: subscribed is false and the year card is shown.
		assertFalse(activity.subscribed);
		assertEquals(View.VISIBLE, activity.yearCard.getVisibility());
		// With no product details loaded the button keeps the text without a price.
		assertEquals(activity.getString(R.string.buyYearSubscriptionNoPrice), ((TextView) activity.findViewById(R.id.buyYearButton)).getText().toString());
		activity.findViewById(R.id.buyYearButton).performClick();
		// Idled so the billing callbacks queued by the click can run and show the toast.
		ShadowLooper.idleMainLooper();
		// No store is bound under Robolectric: the products never come and the flow stops with the message
		assertEquals("Billing client not ready, try reopen activity", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.subscribed);
	}

	@Test
	public void legacyScreenSwipesThreePagesAndItsButtonOpensTheStore() {
		// Unlike the other builds here, visible() is also called on the activity before its pages
		// and backgrounds are checked.
		BuyActivityLegacy activity = Robolectric.buildActivity(BuyActivityLegacy.class).setup().visible().get();
		int[] titles = {R.string.buyLegacyTitle1, R.string.buyLegacyTitle2, R.string.buyLegacyTitle3};
		int[] backgrounds = {R.id.backgroundImage1, R.id.backgroundImage2, R.id.backgroundImage3};
		// Pages 0 to 2: each page must show its title and make its own background fully opaque.
		for (int page = 0; page < 3; page++) {
			// false skips the smooth scroll, so the page change is immediate.
			activity.pager.setCurrentItem(page, false);
			ShadowLooper.idleMainLooper();
			// The fragment for that position is obtained through the adapter's instantiateItem and
			// its view searched for the title.
			View shown = ((Fragment) activity.pager.getAdapter().instantiateItem(activity.pager, page)).getView();
			assertEquals(activity.getString(titles[page]), ((TextView) shown.findViewById(R.id.buyLegacyPageTitle)).getText().toString());
			// A delta of 0 demands an alpha of exactly 1.
			assertEquals(1f, activity.findViewById(backgrounds[page]).getAlpha(), 0f);
		}
		activity.findViewById(R.id.buyLegacyButton).performClick();
		Intent store = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The market URI names the package com.zenromex.microphoneblock, not this app's own
		// microphoneblockfree.
		assertEquals("market://details?id=com.zenromex.microphoneblock", store.getDataString());
	}

	@Test
	public void freeUsersNotificationTapAfterTheTrialOpensTheFreeLimitsCard() throws Exception {
		TestHost.startInstalled();
		// 9 * 24 * 3600 = 777600 as int, then * 1000L = 777600000 ms as long, so installedDate
		// lies nine days before now.
		App.sharedPrefs.edit().putLong("installedDate", System.currentTimeMillis() - 9 * 24 * 3600 * 1000L).commit();
		// Started by hand with a plain intent so that it posts notification 256.
		Robolectric.buildService(ServiceBlockAudio2.class, new Intent(App.context, ServiceBlockAudio2.class)).create().startCommand(0, 1);
		// Sending the notification's PendingIntent records an activity start on the application,
		// which the next line builds.
		Shadows.shadowOf(App.context.getSystemService(NotificationManager.class)).getNotification(256).contentIntent.send();
		// MainActivity built from that intent in turn records a start of BuyActivity2.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, Shadows.shadowOf(App.instance).getNextStartedActivity()).setup().get();
		Intent buy = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(BuyActivity2.class.getName(), buy.getComponent().getClassName());
		BuyActivity2 screen = Robolectric.buildActivity(BuyActivity2.class, buy).setup().get();
		ShadowLooper.idleMainLooper();
		// For this host the red info card is shown and the grey one hidden.
		assertEquals(View.VISIBLE, screen.infoRedCard.getVisibility());
		assertEquals(View.GONE, screen.infoGreyCard.getVisibility());
	}
}
