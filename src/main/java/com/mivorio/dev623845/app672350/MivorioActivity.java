/*
 * Base activity that prepares theme, layout, title and ads in a fixed order during onCreate;
 * subclasses call initializeViews afterwards, because it searches that layout. Screens are named
 * by class names relative to the package. getScreenLabel turns those names into manifest labels,
 * and openScreen starts them, passing the start through the interstitial helper when
 * shouldShowInterstitial allows. When a drawer is enabled, the home button toggles it.
 */
package com.mivorio.dev623845.app672350;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Base for the app's screens. Subclasses give the layout, the title and the list of screens; the
 * screens are listed in a navigation drawer when it is enabled.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Decides whether content may be shown at the given frequency. "none" never allows it.
     */
    public static class ContentGate {
        public boolean isAllowed(Activity activity, String frequency) {
            // Any other value, null included, is allowed, since "none".equals(null) is false.
            return !"none".equals(frequency);
        }
    }

    /**
     * Stays null unless the drawer is enabled; that is how onOptionsItemSelected knows to leave
     * home clicks to the superclass.
     */
    private DrawerLayout drawerLayout;
    /**
     * Set by setupAds during onCreate; openScreen uses it whenever an interstitial is due.
     */
    private InterstitialHelperBase interstitialHelper;

    public abstract String[] getClassNames();

    protected abstract void setContentLayout();

    protected boolean isDrawerEnabled() {
        return false;
    }

    protected String getTitleText() {
        // String.valueOf turns a null title into the text "null" rather than passing null on.
        return String.valueOf(getTitle());
    }

    /**
     * Null keeps the title from getTitleText.
     */
    protected String getActivityTitle() {
        return null;
    }

    protected boolean shouldShowInterstitial() {
        return true;
    }

    /**
     * The theme of this activity's manifest entry, or the application's.
     */
    public int getThemeResId() {
        try {
            // The lookup throws NameNotFoundException for an activity the package manager does not
            // know, and in that case the application theme is used.
            return getPackageManager().getActivityInfo(getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return getApplicationInfo().theme;
        }
    }

    public void setupAds() {
        interstitialHelper = new InterstitialHelper();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be in place before super.onCreate and the layout inflation below, or the
        // views would be styled without it.
        setTheme(getThemeResId());

        super.onCreate(savedInstanceState);

        setContentLayout();

        String title = getActivityTitle();
        // With getActivityTitle left null, a screen shows getTitle, which by default is its
        // manifest label; DashboardTest sees the launcher's label this way.
        setTitle(title != null ? title : getTitleText());

        setupAds();
    }

    /**
     * Fills the navigation drawer with the screens of getClassNames when the drawer is enabled.
     */
    protected void initializeViews() {
        // With the drawer disabled nothing below runs, so drawerLayout stays null and no up button
        // is shown.
        if (!isDrawerEnabled())
            return;

        drawerLayout = findViewById(R.id.drawer_layout);

        final String[] classNames = getClassNames();
        // labels is index-aligned with classNames, so a clicked position names the screen to open.
        CharSequence[] labels = new CharSequence[classNames.length];

        for (int i = 0; i < classNames.length; i++)
            labels[i] = getScreenLabel(classNames[i]);

        ListView drawerList = findViewById(R.id.drawer_list);
        drawerList.setAdapter(new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, labels));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawer(GravityCompat.START);
                openScreen(classNames[position]);
            }
        });

        // Up-button clicks arrive as android.R.id.home, which onOptionsItemSelected turns into a
        // drawer toggle; the action bar is null for themes without one.
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The label that the manifest gives the screen, or its class name.
     */
    protected CharSequence getScreenLabel(String className) {
        PackageManager pm = getPackageManager();

        try {
            // The lookup uses the full component name: the package, a dot, then the class name,
            // for example this package followed by .MainActivity.
            return pm.getActivityInfo(new ComponentName(getPackageName(), getPackageName() + '.' + className), 0).loadLabel(pm);
        } catch (PackageManager.NameNotFoundException e) {
            return className;
        }
    }

    /**
     * Starts the screen, after the interstitial when this screen shows one.
     */
    protected void openScreen(String className) {
        // The intent is built up front and captured by the runnable, so the start can wait until
        // the interstitial helper runs it.
        final Intent intent = new Intent().setClassName(this, getPackageName() + '.' + className);

        Runnable start = new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
            }
        };

        // When an interstitial is due, the start is handed to the helper; otherwise the screen
        // starts at once.
        if (shouldShowInterstitial())
            interstitialHelper.showWithCallback(start);
        else
            start.run();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only home clicks with a drawer are consumed here; everything else, including home
        // without a drawer, goes to the superclass.
        if (item.getItemId() == android.R.id.home && drawerLayout != null) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START))
                drawerLayout.closeDrawer(GravityCompat.START);
            else
                drawerLayout.openDrawer(GravityCompat.START);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
