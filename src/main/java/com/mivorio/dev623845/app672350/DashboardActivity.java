/*
 * Shared base for dashboard screens, where subclasses decide whether the action bar is hidden and
 * whether a content ad loads. When the bar stays visible, creation records where this class sits
 * in the list from getActivityNames. The options menu adds an always-visible share item handled
 * here; other items go to IdProvider and then the superclass.
 */
package com.mivorio.dev623845.app672350;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
    private ImageView headerImage;
    /**
     * Position of this activity in getActivityNames, or -1 when unknown; computed only while it is
     * still -1 and the action bar is shown.
     */
    int currentIndex = -1;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (shouldHideActionBar()) {
            ActionBar actionBar = getSupportActionBar();

            if (actionBar != null)
                actionBar.hide();
        } else if (currentIndex == -1) {
            // Find this activity's position in the list by class name.
            String[] activityNames = getActivityNames();

            String className = getClass().getName();
            String packageName = getPackageName() + '.';

            int i, n;

            // An entry matches when the package name, a dot and the entry together equal the full
            // class name.
            for (i = 0, n = activityNames.length; i < n; i++) {
                if (className.equals(packageName + activityNames[i]))
                    break;
            }

            // Running off the end means no entry matched.
            if (i == n)
                i = -1;

            currentIndex = i;
        }

        if (shouldShowContentAd())
            AdBannerLoader.loadContentAd(this, findViewById(R.id.contentAdLayout));

        // Called on every creation, whether or not the content ad was requested.
        AdBannerLoader.onScreenCreated();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();

        if (menuInflater != null) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        MenuItem item =
                menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);

        if (item != null) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            item.setIcon(R.drawable.ic_share_black_24dp);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears both drawables and drops the field so the view's images are not held once the
        // activity is destroyed.
        if (headerImage != null) {
            headerImage.setImageDrawable(null);
            headerImage.setBackgroundDrawable(null);

            headerImage = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.share)
         {
            startActivity(DeviceCapabilities.getShareIntent(this));

            return true;
        }

        // IdProvider gets the item first; the superclass only sees it when that call returns
        // false.
        return IdProvider.handleOptionsItem(this, item) ||
                super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    protected abstract boolean shouldHideActionBar();

    protected abstract boolean shouldShowContentAd();
}
