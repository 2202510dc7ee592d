/*
 * The launch screen: its class list comes from a string-array resource, and its overrides keep the
 * action bar and turn on the content ad for its base class.
 */
package com.mivorio.dev623845.app672350;

/**
 * The launcher: a dashboard of the app's screens with the action bar and a content ad.
 */
public class MainActivity extends DashboardActivity {

    @Override
    public String[] getClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }

    @Override
    protected boolean shouldShowContentAd() {
        return true;
    }
}
