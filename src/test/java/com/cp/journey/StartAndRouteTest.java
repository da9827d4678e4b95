/*
 * Checks start-up routing: the splash on first launch, Connect when nothing is stored, Sign-in for
 * a stored site without a key, and the three-tab home when signed in.
 */
package com.cp.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.app.Fragment;

import com.cp.journey.activity.ConnectActivity;
import com.cp.journey.activity.LoginActivity;
import com.cp.journey.activity.MainActivity;
import com.cp.journey.activity.SplashActivity;
import com.cp.journey.fragment.MissionsFragment;
import com.cp.journey.fragment.MovementsFragment;
import com.cp.journey.fragment.NutritionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

/** The launcher waits out the splash once, then MainActivity routes by what is stored. */
@RunWith(AppTestRunner.class)
public class StartAndRouteTest {
    @Test
    public void firstLaunchWaitsForTheSplashThenConnectsAndLaterLaunchesGoAtOnce() {
        // splashShown is static and outlives a launch, so it is cleared to reach the first-launch
        // path.
        ReflectionHelpers.setStaticField(SplashActivity.class, "splashShown", false);
        // The app is still on the splash at 1900 ms and on Connect by 2200 ms, so the splash delay
        // lies in that range.
        final AppDriver app = new AppDriver().start().settle(1900);
        assertTrue(app.top() instanceof SplashActivity);
        app.settle(300);
        assertTrue(app.top() instanceof ConnectActivity);

        // The flag is now set, so a second start goes to Connect without waiting.
        assertTrue(new AppDriver().start().settle().top() instanceof ConnectActivity);
    }

    @Test
    public void storedServerWithoutKeyOpensSignIn() {
        assertTrue(new AppDriver().store(false).launch().top(LoginActivity.class) != null);
    }

    @Test
    public void signedInOpensTheTabbedHome() {
        final AppDriver app = new AppDriver();
        final MainActivity main = app.home();
        final ActionBar bar = main.getActionBar();
        assertEquals(ActionBar.NAVIGATION_MODE_TABS, bar.getNavigationMode());
        assertEquals(3, bar.getTabCount());
        final Class<?>[] shown = {MissionsFragment.class, MovementsFragment.class, NutritionFragment.class};
        final String[] titles = {"Missions", "Movements", "Nutrition"};
        // Tabs are visited from the last back to the first, so every step is a change of tab if
        // the home starts on the first.
        for (int i = 2; i >= 0; i--) {
            app.tab(i);
            assertEquals(titles[i], AppDriver.text(bar.getTabAt(i).getCustomView(), R.id.title));
            for (final Class<?> type : shown) {
                // Fragments are found by their class name as tag; only the current tab's fragment
                // may be visible.
                final Fragment fragment = main.getFragmentManager().findFragmentByTag(type.getName());
                assertEquals(type.getSimpleName() + " on tab " + i, type == shown[i], fragment.isVisible());
            }
            // The refresh action shows on the Missions tab only.
            assertEquals(i == 0, main.findViewById(R.id.action_refresh) != null
                    && main.findViewById(R.id.action_refresh).isShown());
        }
    }
}
