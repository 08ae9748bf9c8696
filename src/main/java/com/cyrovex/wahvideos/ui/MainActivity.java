/*
 * Shows four feed fragments in a tabbed ViewPager, but on API 23 and up first sends a user without
 * the storage permission to PermissionActivity and finishes, so nothing else is set up. The
 * fragments array feeds both the pager adapter and onResume, which reruns FollowFragment's login
 * check after a login that fragment asked for. On the first creation only, an intent extra can
 * open a store page. The options menu maps each item to one screen, started with a plain intent.
 */
package com.cyrovex.wahvideos.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.cyrovex.wahvideos.AppConfig;
import com.cyrovex.wahvideos.R;
import com.cyrovex.wahvideos.ui.fragement.FavoritesFragment;
import com.cyrovex.wahvideos.ui.fragement.FollowFragment;
import com.cyrovex.wahvideos.ui.fragement.HomeFragment;
import com.cyrovex.wahvideos.ui.fragement.PopularFragment;

/**
 * The launcher: the Home, Popular, Follow and Favorites feeds in tabs, and a menu to notifications,
 * referral, downloads, leaderboard, languages and support. A notification may ask it to open a store
 * page ("activityToBeOpened"). A user who has not granted the storage permission goes to
 * PermissionActivity first, the first-run screen.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Indexes must match the fragments array below: position 0 is titled Home and holds
     * HomeFragment, and so on.
     */
    private static final String[] TITLES = {"Home", "Popular", "Follow", "Favorites"};

    /**
     * FollowFragment must stay at index 2, because onResume casts fragments[2] to it.
     */
    private final Fragment[] fragments = {new HomeFragment(), new PopularFragment(), new FollowFragment(),
            new FavoritesFragment()};
    /**
     * Set by onLoginRequested and cleared by the first onResume that follows, so each request
     * triggers one check.
     */
    private boolean loginRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same check as VideoFragmentActivity.checkStoragePermission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(getApplicationContext(), PermissionActivity.class));
            overridePendingTransition(R.anim.enter, R.anim.exit);
            // Finishing here removes this activity from the back stack, and the return skips the
            // layout entirely.
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // All four stay created, as the fragments' setUserVisibleHint uses their views.
        viewPager.setOffscreenPageLimit(fragments.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            // After a recreation the pager reuses the fragments Android restored, not getItem's.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Storing the instance the pager actually uses keeps onResume's cast aimed at the
                // live FollowFragment rather than an unattached copy.
                return fragments[position] = (Fragment) super.instantiateItem(container, position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);

        // Only on the first creation, not again when the screen is recreated.
        String open = savedInstanceState == null ? getIntent().getStringExtra("activityToBeOpened") : null;
        // "RateUs" opens this app's own listing and "ClickBanner" opens the package named in the
        // rediectto extra; any other value, or no extra, opens nothing.
        if ("RateUs".equals(open)) {
            openStorePage(getPackageName());
        } else if ("ClickBanner".equals(open)) {
            openStorePage(getIntent().getStringExtra("rediectto"));
        }
    }

    private void openStorePage(String packageName) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.storeUrl + packageName)));
    }

    /**
     * FollowFragment's login button calls this before it opens the login screen.
     */
    public void onLoginRequested() {
        // The login screen then covers this activity, so the next onResume comes when the user
        // returns from it.
        loginRequested = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (loginRequested) {
            // Cleared before the check so that later resumes, such as after another menu screen,
            // do not repeat it.
            loginRequested = false;
            ((FollowFragment) fragments[2]).checkLogin();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Assigned by the switch; an unknown item id returns super's result instead, so items
        // handled elsewhere still reach their handlers.
        Class<?> screen;
        switch (item.getItemId()) {
            case R.id.action_notifications:
                screen = NotificationActivity.class;
                break;
            case R.id.action_refer:
                screen = RefrrelActivity.class;
                break;
            case R.id.action_downloads:
                screen = DownloadsActivity.class;
                break;
            case R.id.action_leaderboard:
                screen = LeaderboardActivity.class;
                break;
            case R.id.action_language:
                screen = LanguageActivity.class;
                break;
            case R.id.action_support:
                screen = SupportActivity.class;
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Started from the activity context, so the new screen sits on this task above the tabs
        // and Back returns here.
        startActivity(new Intent(this, screen));
        return true;
    }
}
