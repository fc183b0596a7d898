/*
 * Runs one of two jobs chosen by type. Type 0 hands number and payload to the callback of a
 * CallbackHolder, and any other type fills an OnboardingActivity with six onboarding pages. For
 * the page job, target is a ValueHolder whose value carries the Bundle being filled, and payload
 * is the activity. Each page is an OnboardingFragment whose arguments give its position, 1 to 6,
 * and the shared layoutType taken from number. The pages are appended to the activity's fragments
 * list, and the pager's adapter is then told to refresh.
 */
package unnamed;

import android.os.Bundle;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenromex.microphoneblockfree.OnboardingActivity;

import java.util.Vector;

public final class OnboardingTabsTask implements Runnable {
    /**
     * Zero selects the callback dispatch; every other value selects page building.
     */
    public final int type;
    public final Object target;
    /**
     * Passed through to dispatch for type 0; otherwise it is the layoutType written into all six
     * page Bundles.
     */
    public final int number;
    public final Object payload;

    /**
     * The argument order is number, type, target, payload, which differs from the field order.
     */
    public OnboardingTabsTask(int number, int type, Object target, Object payload) {
        this.type = type;
        this.target = target;
        this.number = number;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                CallbackHolder dispatcher = (CallbackHolder) this.target;
                dispatcher.callback.dispatch(this.number, this.payload);
                return;
            default:
                // For example, type 1 with number 3 gives pages numbered 1 to 6, each with
                // layoutType 3.
                int layoutType = this.number;
                // holder.value must already be a Bundle. Page 1 reuses it as found, so any keys
                // already in it stay in page 1's arguments.
                ValueHolder holder = (ValueHolder) this.target;
                OnboardingActivity onboardingActivity = (OnboardingActivity) this.payload;
                // reading the static field makes sure the activity class is initialized
                int initValue = OnboardingActivity.pageLayoutType;
                ((Bundle) holder.value).putInt("fragmentNumber", 1);
                ((Bundle) holder.value).putInt("layoutType", layoutType);
                androidx.fragment.app.Fragment fragment1 = androidx.fragment.app.Fragment.instantiate(onboardingActivity, OnboardingFragment.class.getName());
                fragment1.setArguments((Bundle) holder.value);
                Vector fragments = onboardingActivity.fragments;
                // Pages are appended after whatever the list already holds, so running this job
                // twice leaves twelve pages, with the first six from the earlier run.
                fragments.add(fragment1);
                // Each page gets a fresh Bundle, so the next page's numbers never go into the
                // Bundle already handed to setArguments.
                holder.value = new Bundle();
                ((Bundle) holder.value).putInt("fragmentNumber", 2);
                ((Bundle) holder.value).putInt("layoutType", layoutType);
                androidx.fragment.app.Fragment fragment2 = androidx.fragment.app.Fragment.instantiate(onboardingActivity, OnboardingFragment.class.getName());
                fragment2.setArguments((Bundle) holder.value);
                fragments.add(fragment2);
                holder.value = new Bundle();
                ((Bundle) holder.value).putInt("fragmentNumber", 3);
                ((Bundle) holder.value).putInt("layoutType", layoutType);
                androidx.fragment.app.Fragment fragment3 = androidx.fragment.app.Fragment.instantiate(onboardingActivity, OnboardingFragment.class.getName());
                fragment3.setArguments((Bundle) holder.value);
                fragments.add(fragment3);
                holder.value = new Bundle();
                ((Bundle) holder.value).putInt("fragmentNumber", 4);
                ((Bundle) holder.value).putInt("layoutType", layoutType);
                androidx.fragment.app.Fragment fragment4 = androidx.fragment.app.Fragment.instantiate(onboardingActivity, OnboardingFragment.class.getName());
                fragment4.setArguments((Bundle) holder.value);
                fragments.add(fragment4);
                holder.value = new Bundle();
                ((Bundle) holder.value).putInt("fragmentNumber", 5);
                ((Bundle) holder.value).putInt("layoutType", layoutType);
                androidx.fragment.app.Fragment fragment5 = androidx.fragment.app.Fragment.instantiate(onboardingActivity, OnboardingFragment.class.getName());
                // The fifth and sixth pages are also stored in activity fields as well as in the
                // list.
                onboardingActivity.fifthFragment = fragment5;
                if (fragment5 != null) {
                    fragment5.setArguments((Bundle) holder.value);
                }
                fragments.add(onboardingActivity.fifthFragment);
                holder.value = new Bundle();
                ((Bundle) holder.value).putInt("fragmentNumber", 6);
                ((Bundle) holder.value).putInt("layoutType", layoutType);
                androidx.fragment.app.Fragment fragment6 = androidx.fragment.app.Fragment.instantiate(onboardingActivity, OnboardingFragment.class.getName());
                onboardingActivity.sixthFragment = fragment6;
                fragment6.setArguments((Bundle) holder.value);
                fragments.add(onboardingActivity.sixthFragment);
                // Afterwards holder.value is page 6's Bundle, not a fresh one. Without a pager or
                // adapter the list still grows, but nothing is notified.
                ViewPager viewPager = onboardingActivity.viewPager;
                if (viewPager != null) {
                    PagerAdapter adapter = viewPager.getAdapter();
                    if (adapter != null) {
                        // Notifies the pager's own observer, then the other registered observers.
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
