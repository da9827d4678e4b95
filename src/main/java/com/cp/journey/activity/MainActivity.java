/*
 * Main tabbed screen, which first decides whether content may be shown at all. onCreate requests a
 * server-config refresh, checks Google Play services and starts push registration when needed. It
 * then either builds three tabs over three fragments kept in one container, or, lacking an access
 * key or base address, routes to the connect or login screen and finishes. Switching tabs only
 * hides and shows those fragments. showProgress and hideProgress share progressCount and the
 * loading flag, and onResume reads that flag before finishing for a missing base address.
 */
package com.cp.journey.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cp.journey.MainApplication;
import com.cp.journey.R;
import com.cp.journey.RegistrationTask;
import com.cp.journey.activity.base.BaseActivity;
import com.cp.journey.activity.base.BaseFragment;
import com.cp.journey.api.ApiClient;
import com.cp.journey.fragment.MissionsFragment;
import com.cp.journey.fragment.MovementsFragment;
import com.cp.journey.fragment.NutritionFragment;
import com.cp.journey.util.FontUtils;
import com.cp.journey.util.Prefs;

import java.util.concurrent.atomic.AtomicInteger;

public class MainActivity extends BaseActivity implements android.app.ActionBar.TabListener {
    /**
     * Icons and titles are paired by tab position 0 to 2. onTabSelected maps the same positions to
     * the missions, movements and nutrition fragments.
     */
    private static final int[] tabIcons = {
        R.drawable.ic_missions, R.drawable.ic_movements, R.drawable.ic_nutrition
    };
    private static final int[] tabTitles = {
        R.string.Missions, R.string.Movements, R.string.Nutrition
    };
    com.google.android.gms.gcm.GoogleCloudMessaging gcmClient;
    MissionsFragment missionsFragment;
    MovementsFragment movementsFragment;
    NutritionFragment nutritionFragment;
    AtomicInteger pendingCount = new AtomicInteger();
    /**
     * Counts showProgress calls not yet matched by hideProgress. The progress image stays until
     * this drops back to 0.
     */
    public int progressCount = 0;
    /**
     * True from the start of onCreate until hideProgress runs. While it is true, onResume does not
     * finish the activity for a missing base address.
     */
    boolean loading = false;

    public static Intent createIntent(final Context context) {
        final Intent result = new Intent(context, MainActivity.class);
        // CLEAR_TOP drops any activities above an existing instance of this screen in the task.
        result.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return result;
    }

    @SuppressWarnings("deprecation")
    private static void hideFragment(final FragmentTransaction ft, final Fragment fragment,
            final Fragment currentFragment) {

        // Hides the given fragment unless it is null or is the target. Called once per fragment,
        // this leaves only the target visible.
        if (currentFragment != null && currentFragment != fragment) {
            ft.hide(currentFragment);
        }
    }

    /**
     * Ends the loading phase so onResume can again finish the activity when no base address is
     * set, and lowers the progress count: at 0 the progress image goes and the action bar comes
     * back. Always returns false.
     */
    static boolean hideProgress(final MainActivity activity) {
        activity.loading = false;
        // The short-circuit keeps the count at or above 0. From 2, one call leaves 1 and the image
        // showing; a second reaches 0 and hides it; later calls change nothing.
        if (activity.progressCount > 0 && --activity.progressCount == 0) {
            activity.findViewById(R.id.iv_progress).setVisibility(View.GONE);
            if (activity.getActionBar() != null) {
                activity.getActionBar().show();
            }
        }
        return false;
    }

    @Override
    public final void onTabSelected(final android.app.ActionBar.Tab tab, final FragmentTransaction ft) {
        BaseFragment fragment = missionsFragment;
        // Position 0, and any position other than 1 or 2, selects the missions fragment.
        switch (tab.getPosition()) {
            case 1:
                fragment = movementsFragment;
                break;
            case 2:
                fragment = nutritionFragment;
                break;
        }
        hideFragment(ft, fragment, missionsFragment);
        hideFragment(ft, fragment, movementsFragment);
        hideFragment(ft, fragment, nutritionFragment);
        ft.show(fragment);

        // The refresh button is visible only on the missions tab.
        if (getActionBar().getCustomView() != null) {
            View refreshButton = getActionBar().getCustomView().findViewById(R.id.action_refresh);
            if (refreshButton != null) {
                refreshButton.setVisibility(
                        tab.getPosition() == 0
                                ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public final void onTabUnselected(final android.app.ActionBar.Tab tab, final FragmentTransaction ft) {
    }

    @Override
    public final void onTabReselected(final android.app.ActionBar.Tab tab, final FragmentTransaction ft) {
    }

    public final void showProgress() {
        // The action bar is hidden while the progress image shows. Each call adds one that a
        // hideProgress call must take away.
        progressCount++;
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        findViewById(R.id.iv_progress)
                .setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        // 1. Check for an updated server configuration
        loading = true;
        // Runs before super.onCreate with the stored base address. The refresh is requested even
        // when this screen is about to hand over to connect or login.
        ApiClient.fetchServerConfig(MainActivity.this, Prefs.getString("base_address"), new MainUpgradeListener(MainActivity.this));

        // 2. Check for valid play services support
        final int resultCode = com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        boolean canContinue = true;

        // A non-zero code means Play services are unusable. A recoverable problem shows the system
        // dialog, any other finishes the activity, and both skip registration.
        if (resultCode != 0) {
            if (com.google.android.gms.common.GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                com.google.android.gms.common.GooglePlayServicesUtil.getErrorDialog(resultCode, this).show();
            } else {
                finish();
            }
            canContinue = false;
        }

        // 3. Make sure registration happens.
        if (canContinue) {
            gcmClient = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(this);
            // Registers only when no registration id is stored yet and a project number is set.
            if (TextUtils.isEmpty(Prefs.getRegistrationId())
                    && !TextUtils
                            .isEmpty(Prefs.getString("gcm_project_number"))) {

                MainApplication app = (MainApplication) getApplication();
                new RegistrationTask(app).execute(null, null,
                        null);
            }
        }
        // 4. If API parameters are a valid config, fire activity normal startup
        if (ApiClient.hasAccessKey() && ApiClient.hasBaseAddress()) {
            // setTheme and requestWindowFeature must run before setContentView for the theme and
            // action bar feature to apply.
            try {
                setTheme(R.style.Journey_Theme);
            } catch (Exception e) {
                e.printStackTrace();
            }
            requestWindowFeature(Window.FEATURE_ACTION_BAR);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);

            showProgress();

            FontUtils.applyFont((MainApplication) getApplication(), findViewById(android.R.id.content));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                        , WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }

            final android.app.ActionBar actionBar = getActionBar();

            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setLogo(R.drawable.ic_logo);
                actionBar.setNavigationMode(android.app.ActionBar.NAVIGATION_MODE_TABS);
            }

            // All three fragments go into one container in one transaction. Each is first looked
            // up by its class-name tag, so a recreated activity reuses restored fragments instead
            // of adding duplicates.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            missionsFragment = (MissionsFragment) getFragmentManager()
                    .findFragmentByTag(MissionsFragment.class.getName());
            if (missionsFragment == null) {
                missionsFragment = new MissionsFragment();
                ft.add(R.id.fragment_container, missionsFragment,
                        MissionsFragment.class.getName());
            }

            movementsFragment = (MovementsFragment) getFragmentManager()
                    .findFragmentByTag(MovementsFragment.class.getName());
            if (movementsFragment == null) {
                movementsFragment = new MovementsFragment();
                ft.add(R.id.fragment_container, movementsFragment,
                        MovementsFragment.class.getName());
            }

            nutritionFragment = (NutritionFragment) getFragmentManager()
                    .findFragmentByTag(NutritionFragment.class.getName());
            if (nutritionFragment == null) {
                nutritionFragment = new NutritionFragment();
                ft.add(R.id.fragment_container, nutritionFragment,
                        NutritionFragment.class.getName());
            }

            ft.commit();

            if (actionBar != null) {
                // Adds one tab per entry of the paired arrays. The first tab added becomes the
                // selected tab.
                for (int i = 0; i < 3; i++) {
                    // Create a tab with its title and icon, listened to by
                    // this activity.
                    android.app.ActionBar.Tab tab = actionBar.newTab();
                    tab.setCustomView(R.layout.layout_tab);
                    TextView title = (TextView) tab.getCustomView().findViewById(R.id.title);
                    title.setText(tabTitles[i]);
                    title.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[i], 0, 0);
                    FontUtils.applyFont((MainApplication) getApplication(), title);

                    tab.setTabListener(this);
                    actionBar.addTab(tab);
                }
            }
            //Check what the current tab is
            if (savedInstanceState != null) {
                // Restores the tab that onSaveInstanceState stored under "tab_no", defaulting to
                // the first.
                actionBar.setSelectedNavigationItem(savedInstanceState.getInt("tab_no", 0));
            }
        } else {
            // Work out where to go next:
            if (!ApiClient.hasBaseAddress()) {
                // Without a base address the user must connect first. With one, the missing piece
                // is the access key, so login follows.
                startActivity(ConnectActivity.createIntent(this
                        .getApplicationContext()));
            } else {
                startActivity(LoginActivity.createIntent(this
                        .getApplicationContext()));
            }
            // super.onCreate must still run before finish(), even though no content is set.
            super.onCreate(savedInstanceState);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If somehow we got here without connection details, leave.
        if (!loading && !ApiClient.hasBaseAddress()) {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the key that onCreate reads to reselect the tab.
        outState.putInt("tab_no", getActionBar().getSelectedNavigationIndex());
    }
}
