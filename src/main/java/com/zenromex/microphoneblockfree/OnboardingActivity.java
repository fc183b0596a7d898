package com.zenromex.microphoneblockfree;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.Vector;

import ui.FragmentsPagerAdapter;
import unnamed.OnboardingTabsTask;
import unnamed.PermissionUtils;
import unnamed.ValueHolder;

/**
 * The onboarding shown on a fresh install: six pages in a pager, with dots telling the page and a
 * continue button that moves to the next one. The last page has its own start button.
 */
public class OnboardingActivity extends AppCompatActivity {

	/** Layout type shared by all pages. */
	public static int pageLayoutType = 0;

	public final Vector<Fragment> fragments = new Vector<>();
	public Fragment fifthFragment;
	public Fragment sixthFragment;
	public ViewPager viewPager;
	/** Whether the build was free when slide 5 was first made; null until then. */
	public Boolean isFreeBuildAtStart;

	private LinearLayout dots;
	private View continueButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onboarding);
		viewPager = findViewById(R.id.onboardingViewPager);
		dots = findViewById(R.id.onboardingDots);
		continueButton = findViewById(R.id.onboardingContinue);

		viewPager.setAdapter(new FragmentsPagerAdapter(getSupportFragmentManager(), fragments));
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator();
			}
		});

		new OnboardingTabsTask(pageLayoutType, 1, new ValueHolder(new Bundle()), this).run();

		for (int i = 0; i < fragments.size(); i++) {
			View dot = getLayoutInflater().inflate(R.layout.onboarding_dot, dots, false);
			dots.addView(dot);
		}
		updateIndicator();
	}

	/**
	 * Moves to the next page; on the last page there is nothing to move to.
	 *
	 * @param view the clicked view, or null when a page asks for it
	 */
	public void continueClicked(View view) {
		int current = viewPager.getCurrentItem();
		if (current < fragments.size() - 1) {
			viewPager.setCurrentItem(current + 1);
		}
	}

	/**
	 * Called when a purchase dialog opened from the onboarding has closed. Slide 5 shows the stored
	 * trial state again; on the last page the start goes on, and a trial offer from slide 5 moves to
	 * the next page.
	 *
	 * @param trialOffer whether the closed dialog was a trial offer opened from slide 5
	 */
	public void callParentActivity(boolean trialOffer) {
		if (fifthFragment != null && fifthFragment.isAdded()) {
			fifthFragment.onHiddenChanged(false);
		}
		if (viewPager.getCurrentItem() == fragments.size() - 1) {
			continueStart();
		} else if (trialOffer) {
			continueClicked(null);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The microphone request comes from the last page's start button: once everything asked is granted, the
		// start goes on; after a denial the user stays on the page.
		if (requestCode == PermissionUtils.PermissionRequestCodes.MICROPHONE_PERMISSION && grantResults.length > 0) {
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					return;
				}
			}
			continueStart();
		}
	}

	private void continueStart() {
		if (sixthFragment != null && sixthFragment.getView() != null) {
			sixthFragment.getView().findViewById(R.id.welcomeStartUse).performClick();
		}
	}

	private void updateIndicator() {
		int current = viewPager.getCurrentItem();
		for (int i = 0; i < dots.getChildCount(); i++) {
			dots.getChildAt(i).setAlpha(i == current ? 1f : 0.3f);
		}
		continueButton.setVisibility(current < fragments.size() - 1 ? View.VISIBLE : View.GONE);
	}
}
