/*
 * Drives MainActivity through Robolectric. The tests cover the dashboard grid and ad, the share
 * and rate menu items, opening screens from a tile and from the gallery's drawer, the grid's
 * behaviour on detach, and the column count ColumnGridLayoutManager chooses. setUp builds a
 * resumed activity and fills a RoboMenu from its options menu, so tests can select real items.
 */
package com.mivorio.dev623845.app672350;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private MainActivity activity;
    private Menu menu;

    @Before
    public void setUp() {
        // setup runs create, start and resume, so onCreate has built the grid and the drawer
        // before any test starts.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
    }

    private RecyclerView grid() {
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    @Test
    public void startsWithActionBarGridOfOtherScreensAndBanner() {
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals("Dragon Wallpaper", activity.getTitle().toString());

        RecyclerView grid = grid();
        assertTrue(grid instanceof DetachingRecyclerView);
        assertTrue(grid.getLayoutManager() instanceof ColumnGridLayoutManager);
        // The class list has two entries and the dashboard drops its own, leaving the gallery as
        // the only tile.
        assertEquals(1, grid.getChildCount());
        assertEquals("Dragon Gallery", ((TextView) grid.getChildAt(0)).getText().toString());

        LinearLayout ad = (LinearLayout) activity.findViewById(R.id.contentAdLayout);
        assertEquals(1, ad.getChildCount());
        assertEquals("Ad", ((TextView) ad.getChildAt(0)).getText().toString());
    }

    @Test
    public void shareStartsChooserOverAppText() {
        // Share is not one of IdProvider's items, yet the activity still consumes it and starts a
        // chooser.
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.share)));

        // Takes the earliest intent queued by startActivity and removes it from the queue.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Dragon Wallpaper"));
        assertTrue(text, text.contains("details?id=com.mivorio.dev623845.app672350"));
    }

    @Test
    public void rateOpensStoreOrWebStoreAndOtherItemsAreNotHandled() {
        // Only share and rate are in the options menu.
        assertEquals(2, menu.size());
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.rate_app)));
        // By default Robolectric does not check that an activity answers, so the store URI starts
        // without error.
        assertEquals(Uri.parse("market://details?id=com.mivorio.dev623845.app672350"),
                shadowOf(activity).getNextStartedActivity().getData());

        // No store app answers: the web store's page opens in a browser.
        Uri web = Uri.parse(DeviceCapabilities.STORE_URL + "com.mivorio.dev623845.app672350");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registering a browser for the web page and turning on activity checks makes the store
        // URI fail, so the fallback runs.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.rate_app)));
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());

        assertFalse(IdProvider.handleOptionsItem(activity, menu.findItem(R.id.share)));
    }

    @Test
    public void tileAndDrawerOpenScreens() {
        // A tile click goes through openScreen, and the gallery's intent is expected to be queued
        // straight afterwards.
        grid().getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery104569_Content.class.getName(), started.getComponent().getClassName());

        Gallery104569_Content gallery = Robolectric.buildActivity(Gallery104569_Content.class, started).setup().get();
        ListView drawer = (ListView) gallery.findViewById(R.id.drawer_list);
        // The drawer lists every class name without dropping its own screen, so the gallery shows
        // both entries, with the launcher first.
        assertEquals(2, drawer.getCount());
        assertEquals("Dragon Wallpaper", drawer.getItemAtPosition(0).toString());
        // Clicking position 0 runs the drawer's item listener, which starts the launcher.
        drawer.performItemClick(null, 0, 0);
        assertEquals(MainActivity.class.getName(),
                shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gridDropsItsAdapterOnDetach() {
        RecyclerView grid = grid();
        ((ViewGroup) grid.getParent()).removeView(grid);
        assertNull(grid.getAdapter());
    }

    private int spanCountOfWideGrid() {
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 3);
        RecyclerView view = new RecyclerView(activity);
        // Giving the view a 2000 pixel width lets the manager compute columns from it on attach.
        view.layout(0, 0, 2000, 400);
        manager.onAttachedToWindow(view);
        // A second attach starts again from the constructor's count.
        manager.onDetachedFromWindow(view, null);
        manager.onAttachedToWindow(view);
        return manager.getSpanCount();
    }

    @Test
    @Config(qualifiers = "w1200dp-h800dp-xlarge-mdpi")
    public void largeScreenGridPicksColumnsClosestToDefaultCellWidth() {
        // At mdpi a dp is one pixel, so 2000 pixels over 5 columns gives 400 pixels each.
        assertEquals(5, spanCountOfWideGrid());
    }

    @Test
    public void normalScreenGridKeepsDefaultColumns() {
        // The default qualifiers do not describe a large screen, so the constructor's 3 columns
        // stay.
        assertEquals(3, spanCountOfWideGrid());
    }
}
