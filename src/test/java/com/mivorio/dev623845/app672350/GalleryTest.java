/*
 * Runs Gallery104569_Content with its three dragon photos through Robolectric. The tests check
 * page contents, the start page extra, the caption toggle across pages and recreation, sharing
 * through the file provider, and the wallpaper flow with its permission request and fallbacks.
 * Helpers reach pages through the activity's pager adapter, pick context menu items by group, and
 * load the asset bytes for comparison. Each page maps to the numbered file one ahead of its
 * position, so page 1 is dragon_2.
 */
package com.mivorio.dev623845.app672350;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.manager.RequestManagerRetriever;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Filled in through String.format with a photo number that starts at 1.
     */
    private static final String PHOTO = "Gallery104569/gallery_0/dragon_%d.png";

    private ActivityController<Gallery104569_Content> controller;
    private Gallery104569_Content activity;

    /**
     * Keeps the controller so a test can recreate the activity later.
     */
    private Gallery104569_Content start(Intent intent) {
        controller = Robolectric.buildActivity(Gallery104569_Content.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    private Gallery104569_Content start() {
        return start(new Intent(RuntimeEnvironment.getApplication(), Gallery104569_Content.class));
    }

    private View page(int position) {
        // Asks the adapter for the fragment at that position and returns its view, which is null
        // until the page has been created.
        Fragment fragment = (Fragment) activity.pagerAdapter.instantiateItem(activity.pager, position);
        return fragment.getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private float captionAlpha(int position) {
        return page(position).findViewById(R.id.caption_panel).getAlpha();
    }

    private void idle() {
        // Advances the main looper's clock by one second, running posted work and any caption fade
        // due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The item of the given group in the context menu of the current page's photo.
     */
    private MenuItem contextItem(int group) {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        // A fresh menu is filled from the current page's photo, the same path a long press takes;
        // every photo is expected to offer exactly two items.
        page(activity.pager.getCurrentItem()).findViewById(R.id.photo).createContextMenu(menu);
        assertEquals(2, menu.size());
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group)
                return menu.getItem(i);
        }
        return null;
    }

    private static byte[] asset(int number) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(String.format(PHOTO, number))) {
            byte[] bytes = new byte[in.available()];
            in.read(bytes);
            return bytes;
        }
    }

    /**
     * Glide 3 keeps process-wide singletons across Robolectric tests, whose main looper drops what
     * an earlier test left pending; a load of the same photo would wait on that forever.
     */
    private static void resetGlide() throws Exception {
        // tearDown is private, so it is found and called by reflection to drop the Glide
        // singleton.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        // The retriever's cached application manager is cleared as well, so it cannot keep serving
        // requests for the torn-down instance.
        Field manager = RequestManagerRetriever.class.getDeclaredField("applicationManager");
        manager.setAccessible(true);
        manager.set(RequestManagerRetriever.get(), null);
    }

    @Test
    public void pagesShowPhotoTitleCaptionAndBanner() throws Exception {
        // The reset comes before start, so the activity's first load uses fresh Glide state.
        resetGlide();
        start();
        // Three photos give three pages; the gallery's title is its own manifest label.
        assertEquals(3, activity.pagerAdapter.getCount());
        assertEquals("Dragon Gallery", activity.getTitle().toString());
        View page = page(0);
        assertEquals("Red Dragon", text(page, R.id.title));
        assertEquals("A red dragon at dusk.", text(page, R.id.caption));
        assertEquals("Green Dragon", text(page(1), R.id.title));

        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        Drawable drawable = null;
        // Glide decodes off the main thread, so the test waits in real time, for up to 100 rounds
        // of 20 ms, and idles the main looper each round to deliver the result.
        for (int i = 0; i < 100 && drawable == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            drawable = photo.getDrawable();
        }
        assertNotNull(drawable);
        // GlideConfiguration, read from the manifest, asks for ARGB_8888 even for an opaque photo.
        assertEquals(Bitmap.Config.ARGB_8888, ((GlideBitmapDrawable) drawable).getBitmap().getConfig());

        LinearLayout ad = (LinearLayout) activity.findViewById(R.id.contentAdLayout);
        assertEquals("Ad", ((TextView) ad.getChildAt(0)).getText().toString());
    }

    @Test
    public void indexPositionPicksFirstPage() {
        // index_position 2 picks the third page, and pendingPage has been cleared by the time
        // setup returns.
        start(new Intent(RuntimeEnvironment.getApplication(), Gallery104569_Content.class).putExtra("index_position", 2));
        assertEquals(2, activity.pager.getCurrentItem());
        assertNull(activity.pager.pendingPage);
        assertEquals("Blue Dragon", text(page(2), R.id.title));
    }

    @Test
    public void captionsToggleReachesEveryPageAndSurvivesRecreation() {
        start();
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // Hiding captions sets the current page's alpha to 0 at once; the neighbouring page is
        // checked only after idling.
        activity.onOptionsItemSelected(menu.findItem(R.id.captions));
        assertEquals(0f, captionAlpha(0), 0f);
        idle();
        assertEquals(0f, captionAlpha(1), 0f);

        // Page 2 is created after the toggle, so it must start hidden from its stored arguments.
        activity.pager.setCurrentItem(2, false);
        idle();
        assertEquals(0f, captionAlpha(2), 0f);

        // recreate rebuilds the activity from saved state, and the restored page must still be
        // hidden.
        controller.recreate();
        activity = controller.get();
        idle();
        assertEquals(0f, captionAlpha(2), 0f);
        // The old menu's captions item is reused; a second toggle shows the captions on page 2
        // again, immediately.
        activity.onOptionsItemSelected(menu.findItem(R.id.captions));
        assertEquals(1f, captionAlpha(2), 0f);
    }

    @Test
    public void shareSendsCopiedPhotoThroughFileProvider() throws Exception {
        start();
        // Page index 1 holds dragon_2, the photo both share paths must send.
        activity.pager.setCurrentItem(1, false);
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(R.id.share));
        assertSharedPhoto(2);

        // Group 3 is the share entry of the photo's context menu, and it sends the same page's
        // photo.
        activity.onContextItemSelected(contextItem(3));
        assertSharedPhoto(2);
    }

    private void assertSharedPhoto(int number) throws Exception {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream URI must use the app's file provider authority, and reading it back must give
        // the asset's exact bytes.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mivorio.dev623845.app672350.provider", stream.getAuthority());
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            byte[] bytes = new byte[in.available()];
            in.read(bytes);
            assertArrayEquals(asset(number), bytes);
        }
    }

    @Test
    public void wallpaperAsksPermissionThenExportsAndOffersMediaUri() throws Exception {
        start();
        // Group 1 is the wallpaper entry; while the permission is not granted, it is requested
        // with request code 2.
        activity.onContextItemSelected(contextItem(1));
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Clears the queue so the next started intent is the one sent after the grant.
        shadowOf(activity).clearNextStartedActivities();

        // Reports the grant as the system would, which continues the wallpaper flow for page 0.
        activity.onRequestPermissionsResult(2, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                new int[] { PackageManager.PERMISSION_GRANTED });

        // The first page's photo, dragon_1, is exported into the app's folder under Pictures.
        File exported = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Dragon Wallpaper/wallpaper.png");
        assertArrayEquals(asset(1), Files.readAllBytes(exported.toPath()));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The attach intent points at the media store's entry for the exported file, not at a file
        // path.
        assertTrue(attach.getData().toString().startsWith("content://media/"));
    }

    @Test
    public void wallpaperExplainsPermissionBeforeAskingWhenNeeded() {
        // With a rationale due, choosing wallpaper shows an explanation dialog and requests
        // nothing yet.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        start();
        activity.onContextItemSelected(contextItem(1));
        assertNull(shadowOf(activity).getLastRequestedPermission());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the dialog leads, once the looper runs, to the same permission request with
        // request code 2.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void wallpaperFallsBackToWallpaperManagerAndToastsOnChange() {
        // The permission is granted up front, and activity checks stop an unresolved intent from
        // starting, so with no picker registered the photo goes through WallpaperManager.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        start();
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(R.id.set_as_wallpaper));

        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The toast is checked after the change broadcast has been sent and the looper has run.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wallpaperFallsBackToPickerWhenOneAnswers() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "picker";
        picker.activityInfo.name = "Picker";
        // Registering a picker makes WallpaperFallback.canFallback true, so the system picker
        // starts and WallpaperManager is left untouched.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        start();
        activity.onContextItemSelected(contextItem(1));

        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }
}
