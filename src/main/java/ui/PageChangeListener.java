/*
 * Cross-fades three stacked background images as the pager scrolls. The current page's image gets
 * 1 minus the offset, the next one gets the offset, and all others are hidden.
 */
package ui;

import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.zenromex.microphoneblockfree.BuyActivityLegacy;
import com.zenromex.microphoneblockfree.R;

/** On phones the background image of a page fades into the next one while swiping. */
public final class PageChangeListener implements ViewPager.OnPageChangeListener {

    private static final int[] BACKGROUNDS = {R.id.backgroundImage1, R.id.backgroundImage2, R.id.backgroundImage3};

    public final BuyActivityLegacy activity;
    public final int type;

    public PageChangeListener(BuyActivityLegacy activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Tablets keep the first image only
        if (activity.isTablet) {
            return;
        }
        // Halfway from page 0 to page 1 (position 0, offset 0.5), images 1 and 2 are at 0.5 and
        // image 3 is at 0. On the last page, position + 1 matches no image, so only the current
        // image shows.
        for (int i = 0; i < BACKGROUNDS.length; i++) {
            float alpha = 0f;
            if (i == position) {
                alpha = 1f - positionOffset;
            } else if (i == position + 1) {
                alpha = positionOffset;
            }
            ((ImageView) activity.findViewById(BACKGROUNDS[i])).setAlpha(alpha);
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
