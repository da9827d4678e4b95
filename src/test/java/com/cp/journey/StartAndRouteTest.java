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
import com.cp.journey.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;

/** J1: the launcher waits out the splash once, then MainActivity routes by what is stored. */
@RunWith(AppTestRunner.class)
public class StartAndRouteTest {
    /** After a new AppDriver: stores a connection to the demo site, and a session of the first user when signed in. */
    static void store(final boolean signedIn) {
        Prefs.putString("base_address", "demo");
        Prefs.putString("api_version", "1.0");
        if (signedIn) {
            Prefs.putString("user_id", "1001");
            Prefs.putString("access_key", "startkey1001");
            Prefs.putString("email", "anna@example.com");
            Prefs.putString("meal_builder_url", "https://meals.service.example/plans/standard");
        }
    }

    @Test
    public void firstLaunchWaitsForTheSplashThenConnectsAndLaterLaunchesGoAtOnce() {
        AppDriver.setStatic(SplashActivity.class.getName(), "splashShown", false);
        final AppDriver app = new AppDriver().start().settle(1900);
        assertTrue(app.top() instanceof SplashActivity);
        app.settle(300);
        assertTrue(app.top() instanceof ConnectActivity);

        assertTrue(new AppDriver().start().settle().top() instanceof ConnectActivity);
    }

    @Test
    public void storedServerWithoutKeyOpensSignIn() {
        final AppDriver app = new AppDriver();
        store(false);
        assertTrue(app.launch().top(LoginActivity.class) != null);
    }

    @Test
    public void signedInOpensTheTabbedHome() {
        final AppDriver app = new AppDriver();
        store(true);
        app.launch();
        final MainActivity main = app.top(MainActivity.class);
        final ActionBar bar = main.getActionBar();
        assertEquals(ActionBar.NAVIGATION_MODE_TABS, bar.getNavigationMode());
        assertEquals(3, bar.getTabCount());
        final Class<?>[] shown = {MissionsFragment.class, MovementsFragment.class, NutritionFragment.class};
        final String[] titles = {"Missions", "Movements", "Nutrition"};
        for (int i = 2; i >= 0; i--) {
            bar.getTabAt(i).select();
            app.settle();
            assertEquals(titles[i], ((android.widget.TextView) bar.getTabAt(i).getCustomView()
                    .findViewById(R.id.title)).getText().toString());
            for (final Class<?> type : shown) {
                final Fragment fragment = main.getFragmentManager().findFragmentByTag(type.getName());
                assertEquals(type.getSimpleName() + " on tab " + i, type == shown[i], fragment.isVisible());
            }
            assertEquals(i == 0, main.findViewById(R.id.action_refresh) != null
                    && main.findViewById(R.id.action_refresh).isShown());
        }
    }
}
