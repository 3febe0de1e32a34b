/*
 * Checks the main screen's tab switching and its state across a rotation, using fragment
 * visibility from the support FragmentManager. One test launches the app and taps the shop and
 * settings tabs in turn, checking which fragment is visible after each tap. The other recreates
 * the activity while the settings tab is shown.
 */
package com.garvalia.bbq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.buy.BuyFragment;
import app.home.ui.HomeFragment;
import app.settings.ui.SettingsFragment;

import com.garvalia.bbq.module.base.NxtMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Starts the app as Android does: the launcher's activity, then the screen it opens (en-GB keeps the shop's baseUrl). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rGB")
public class StartApp {

    @Test
    public void launcherOpensMainScreenWithItsThreeTabs() {
        NxtMainActivity main = AppDriver.launch();
        assertEquals(HomeFragment.class, visibleFragment(main).getClass());
        // Prints the started activity and its visible tab to the test output.
        System.out.println("Started: " + main.getLocalClassName() + " showing " + visibleFragment(main).getClass().getSimpleName());

        AppDriver.tap(main.findViewById(R.id.id_tab_buy));
        shadowOf(Looper.getMainLooper()).idle();
        // the shop's server is not reachable here: nothing listens on this loopback port
        ((BuyFragment) main.buyFragment).apiClient.baseUrl = "http://127.0.0.1:1";
        // Lets the shop's first refresh fail against the unreachable address.
        AppDriver.settle();
        assertEquals(BuyFragment.class, visibleFragment(main).getClass());

        AppDriver.tap(main.findViewById(R.id.id_tab_settings));
        AppDriver.settle();
        assertEquals(SettingsFragment.class, visibleFragment(main).getClass());
        // Switching tabs hides the home fragment rather than removing it.
        assertTrue(main.homeFragment.isHidden());
    }

    @Test
    public void aRotationKeepsTheShownTabWithoutAddingTabsAgain() {
        NxtMainActivity main = AppDriver.launch();
        AppDriver.tap(main.findViewById(R.id.id_tab_settings));
        AppDriver.settle();

        // The last entry of SCREENS is the controller of the latest launched screen; recreate
        // stands in for a configuration change and returns the new activity.
        main = (NxtMainActivity) AppDriver.SCREENS.get(AppDriver.SCREENS.size() - 1).recreate().get();
        AppDriver.settle();
        // Only home and settings were ever opened, so two fragments after recreation means the
        // tabs were not added again.
        assertEquals(2, main.getSupportFragmentManager().getFragments().size());
        assertEquals(SettingsFragment.class, visibleFragment(main).getClass());
        assertTrue(main.homeFragment.isHidden());
    }

    /**
     * Returns the first visible fragment, or null when none is visible.
     */
    static Fragment visibleFragment(NxtMainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }
}
