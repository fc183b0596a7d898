/*
 * Shows a three-page swipeable purchase screen made of BuyFragment pages in a ViewPager, and opens
 * a store listing when the buy action fires on the first or third page. onCreate writes a fixed
 * price string to the "blockMicrophone" preferences, builds the pages and attaches a
 * PageChangeListener. unlockBonus reads the pager's current page to decide whether to call
 * openStorePage. returnBack closes the screen, first starting MainActivity when the launching
 * intent marks a notification click.
 */
package com.zenromex.microphoneblockfree;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.Vector;

import util.StoreLinks;

import ui.FragmentsPagerAdapter;
import ui.PageChangeListener;
import ui.BuyFragment;
import ui.ContextWrapperHelper;

import config.AppFlags;

public class BuyActivityLegacy extends AppCompatActivity {

    /**
     * Read once in onCreate from the isTablet boolean resource; it decides whether the background
     * images are reset.
     */
    public boolean isTablet;

    public SharedPreferences preferences;
    public ViewPager pager;

    public BuyFragment firstFragment;
    public BuyFragment secondFragment;

    public void openStorePage() {
        try {
            Intent intent2 = new Intent("android.intent.action.VIEW");
            int appFlag = AppFlags.flag;
            intent2.setData(Uri.parse("market://details?id=com.zenromex.microphoneblock" + StoreLinks.packageSuffix(null, true)));
            startActivity(intent2);
        } catch (Exception e) {
            startActivity(new Intent("android.intent.action.VIEW"));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(ContextWrapperHelper.wrap(context));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        preferences = getSharedPreferences("blockMicrophone", Context.MODE_PRIVATE);

        boolean infoAboutLimits = getIntent().getBooleanExtra("informAboutFreeLimits", false);

        // commit writes synchronously, so the price is stored before the layout and pages below
        // are created.
        preferences.edit().putString("pro_unlock_price", "9.99$").commit();

        setContentView(R.layout.activity_buy_legacy);

        isTablet = getResources().getBoolean(R.bool.isTablet);

        // Pages are built only when the inflated layout contains the viewBuy pager.
        if (findViewById(R.id.viewBuy) != null) {

            Vector<Fragment> fragmentsVector = new Vector<Fragment>();

            Bundle bundle1;
            Bundle bundle2;

            bundle1 = new Bundle();
            bundle2 = new Bundle();
            // Each page gets its own Bundle, so the shared BuyFragment class receives a distinct
            // "fragmentNumber" of 0, 1 or 2.
            bundle2.putInt("fragmentNumber", 0);
            firstFragment = (BuyFragment) Fragment.instantiate(this, BuyFragment.class.getName());
            firstFragment.setArguments(bundle2);
            fragmentsVector.add(firstFragment);

            bundle2 = new Bundle();
            bundle2.putInt("fragmentNumber", 1);
            secondFragment = (BuyFragment) Fragment.instantiate(this, BuyFragment.class.getName());
            secondFragment.setArguments(bundle2);
            fragmentsVector.add(secondFragment);

            bundle2 = new Bundle();
            bundle2.putInt("fragmentNumber", 2);
            // Unlike the first two pages, this one is not kept in a field and is reachable only
            // through the adapter.
            Fragment thirdFragment = Fragment.instantiate(this, BuyFragment.class.getName());
            thirdFragment.setArguments(bundle2);
            fragmentsVector.add(thirdFragment);

            FragmentsPagerAdapter pagerAdapter = new FragmentsPagerAdapter(getSupportFragmentManager(), fragmentsVector);
            pager = (ViewPager) super.findViewById(R.id.viewBuy);
            pager.setAdapter(pagerAdapter);
            // A limit of 3 covers every page, so none of the three fragments is destroyed while
            // swiping.
            pager.setOffscreenPageLimit(3);

            // On tablets only the first background image is shown, at full opacity, while the
            // other two are hidden.
            if (isTablet) {
                ((ImageView) findViewById(R.id.backgroundImage1)).setAlpha(1f);
                ((ImageView) findViewById(R.id.backgroundImage2)).setAlpha(1f);
                ((ImageView) findViewById(R.id.backgroundImage3)).setAlpha(1f);
                ((ImageView) findViewById(R.id.backgroundImage1)).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.backgroundImage2)).setVisibility(View.GONE);
                ((ImageView) findViewById(R.id.backgroundImage3)).setVisibility(View.GONE);
            }
        }

        pager.setOnPageChangeListener(new PageChangeListener(this, 0));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void returnBack(View view) {
        // When the screen was opened from a notification, MainActivity is started first so that
        // finishing does not leave the user with no app screen.
        if (getIntent().getBooleanExtra("openedAfterNotificationClick", false)) {
            Intent startActivity = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(startActivity);
        }
        finish();
    }

    public void unlockSecondBonus(View view) {
        pager.getCurrentItem();
    }

    public void unlockBonus(View view) {
        // Converts the zero-based page index to one-based: index 0 gives 1 and opens the store,
        // index 1 gives 2 and does nothing, and index 2 gives 3 and opens the store.
        int currentItem = pager.getCurrentItem() + 1;
        if (currentItem == 1) {

            openStorePage();

        } else if (currentItem == 3) {

            openStorePage();

        }
    }
}
