/*
 * Shows a swipeable pager of photos bundled as app assets. Each photo's file name, title and
 * caption come from three parallel string arrays indexed by page position, and PhotoPagerAdapter
 * builds one PhotoViewerFragment per page. Caption visibility lives in captionsVisible. It is
 * pushed to pages through setFragmentCaptions on scroll, selection and the menu toggle, and it is
 * saved across recreation under "CaptionState". Wallpaper requests pass through
 * requestWallpaperPermission to setWallpaperDirect, which either streams the asset into
 * WallpaperManager or exports it to public Pictures storage and offers a "set as" chooser. Sharing
 * copies the asset into private files and hands it out through a file provider URI.
 */
package com.mivorio.dev623845.app672350;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery104569_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so every instance of this activity shares one gate; it is consulted only by
     * shouldShowInterstitial.
     */
    private static ContentGate contentGate = new ContentGate();

    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;



    int currentPosition = -1;
    /**
     * When true, onCreate opens the pager at the page given by the launching intent's
     * "index_position" extra.
     */
    private boolean restoreIndexEnabled = true;
    /**
     * False on devices DeviceCapabilities reports as Amazon. This hides the wallpaper menu entries
     * and turns every wallpaper method into a no-op.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isAmazonDevice();
    /**
     * Gates the share menu entries and both share builders, which return null while it is false.
     */
    private boolean shareEnabled = true;
    /**
     * When false, the captions menu item is removed. It is also the starting value of
     * captionsVisible when there is no saved state.
     */
    private boolean captionsEnabled = true;


    /**
     * Registered in onCreate and unregistered in onDestroy, so it only listens while the activity
     * exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set true just before a direct WallpaperManager write, so the change broadcast that write
     * triggers shows the success toast. It is reset after the toast or when the write fails.
     */
    private boolean wallpaperPending = false;
    /**
     * The initializer only copies captionsEnabled; onCreate and onRestoreInstanceState overwrite
     * it with the saved value.
     */
    private boolean captionsVisible = captionsEnabled;




    /**
     * Shared cache obtained in onCreate and handed to every fragment the adapter creates; it is
     * null before onCreate.
     */
    private ImageCache imageCache = null;


    private Uri exportPhoto(int position, boolean isWallpaper) {

        File out = null;
        Uri result = null;
        Resources resources = getResources();
        String filePath = getPhotoPath(position);

        if (filePath != "") {
            Uri inputUri = Uri.parse(filePath);

            if (inputUri != null) {

                String inputFileName = inputUri.getLastPathSegment();

                String suggestedFileName;
                String extension;
                int dotIndex = inputFileName.lastIndexOf(".");
                // The extension keeps its dot: for "dragon.png", dotIndex is 6 and extension is
                // ".png".
                extension = inputFileName.substring(dotIndex);

                // Wallpaper exports always use the base name "wallpaper" with the source
                // extension, so repeated exports become wallpaper.png, wallpaper1.png and so on.
                // Other exports keep the asset's own file name.
                if (isWallpaper) {
                    //The suggested filename for wallpaper images is "wallpaper"
                    if (inputFileName == null || "".equals(inputFileName)) {
                        suggestedFileName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        suggestedFileName = "wallpaper";
                    }
                } else {
                    if (inputFileName == null || "".equals(inputFileName)) {
                        suggestedFileName = "image";
                        extension = ".jpg";
                    } else {
                        suggestedFileName = inputFileName;
                    }
                }

                //Create the expected output folder
                File mediaStorageDir;
                // From API 8 the public Pictures directory comes from the platform API; older
                // builds assemble the same path from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Dragon Wallpaper");
                } else {
                    mediaStorageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Dragon Wallpaper");
                }

                // Create the storage directory if it does not exist
                if (!mediaStorageDir.exists()) {
                    // mkdirs also creates any missing parent folders.
                    mediaStorageDir.mkdirs();
                }

                String targetDirectoryPath = mediaStorageDir.getAbsolutePath();

                String outputPathUri = null;

                //Now, generate a unique file name suffix
                if (targetDirectoryPath != null) {
                    outputPathUri = uniqueFileUri(targetDirectoryPath, suggestedFileName, extension);
                }

                if (outputPathUri != null) {
                    result = Uri.parse(outputPathUri);
                    if (result != null) {
                        out = new File(result.getPath());
                    }
                }

                if (out != null) {
                    try {
                        // filePath is the asset-relative path from getPhotoPath, so the asset is
                        // opened through its file descriptor.
                        AssetFileDescriptor afd = resources.getAssets().openFd(filePath);
                        copyAsset(afd, out);
                        // Scanning makes the new file appear in the device's media index, which
                        // findMediaUri later queries.
                        Intent mediaScanner = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
                        sendBroadcast(mediaScanner);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return result;

    }



    /**
     * Listens for ACTION_WALLPAPER_CHANGED. Any wallpaper change that arrives while
     * wallpaperPending is set is reported as a success, and the flag is then cleared so later
     * changes stay silent.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }


    /**
     * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
     * returns the content URI <images base>/<id>. If no row exists but the file does, it inserts a
     * row holding just that path and returns the new URI. Otherwise it returns null.
     * setWallpaperWithChooser hands this content URI to the ATTACH_DATA intent.
     */
    private static Uri findMediaUri(Context context, File imageFile) {

        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.ImageColumns._ID, },
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[] {
                        filePath
                }, null);

        if (cursor !=null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            // The cursor is closed on both branches before returning.
            cursor.close();
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            return Uri.withAppendedPath(baseUri, String.valueOf(id));
        } else {
            if (cursor != null)
                cursor.close();
            // The insert runs only for a file that is actually on disk.
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }



    private static String uniqueFileUri(String basePath, String nameBase, String extension) {
        String targetFileName = nameBase + extension;
        File destFile = new File(basePath, targetFileName);
        int count = 0;
        while (destFile.exists()) {
            targetFileName = nameBase + ++count + extension;
            destFile = new File(basePath, targetFileName);
        }

        return "file://" + basePath + File.separator + targetFileName;
    }


    /**
     * The bounds check lets callers pass neighbouring positions such as position + 1 on the last
     * page; those are ignored. instantiateItem returns the fragment the adapter already holds for
     * the index, or creates one.
     */
    private void setFragmentCaptions(int index, boolean isVisible, boolean setImmediate) {

        if (index >= 0 && index < pagerAdapter.getCount()) {
            PhotoViewerFragment f = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
            if (f != null) {
                f.setCaptions(isVisible, setImmediate);
            }

        }
    }



    /**
     * The page count and page contents come from the photo string arrays. The fragments map keeps
     * a weak reference per position, so onOptionsItemSelected can reach pages that exist without
     * keeping them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Keyed by page position. An entry that is missing, cleared or collected means there is no
         * live fragment for that page.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {

            // The base class saves the fragment's state and removes it first; the tracked
            // reference is cleared afterwards so the map no longer yields it.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> oldFragment = fragments.get(position);
            if (oldFragment != null) {
                oldFragment.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {

            // The base adapter returns the fragment it already holds for this position, or calls
            // getItem to create one.
            Object fragment = super.instantiateItem(container, position);

            if (fragment != null) {
                PhotoViewerFragment viewerFragment = (PhotoViewerFragment) fragment;

                WeakReference<Fragment> oldFragment = fragments.get(position);

                // The stale reference is cleared before being replaced, so no earlier holder of it
                // can still reach the old fragment.
                if (oldFragment != null) {
                    oldFragment.clear();
                }
                fragments.put(position, new WeakReference<Fragment>(viewerFragment));
            }
            return fragment;
        }

        @Override
        public final int getCount() {
            // The count is the number of file names. getItem indexes the titles and captions
            // arrays with the same position, so those arrays must be at least as long.
            return getResources().getStringArray(R.array.Gallery104569_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {

            Fragment result = null;
            Resources resources = getResources();

            if (resources != null) {

                String[] photoFiles = resources.getStringArray(R.array.Gallery104569_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery104569_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery104569_photo_captions);

                if (photoFiles != null && photoTitles != null && photoCaptions != null) {

                    // Builds the asset path with the same folder prefix getPhotoPath uses.
                    String imageAssetName = "Gallery104569/gallery_0/" + photoFiles[position];
                    String imageTitle = photoTitles[position];
                    String imageCaption = photoCaptions[position];

                    // New pages start with the current captionsVisible, so pages created after a
                    // toggle match the pages already on screen.
                    result = PhotoViewerFragment.newInstance(imageAssetName, imageTitle, imageCaption, captionsVisible, imageCache);
                }
            }

            return result;
        }
    }


    /**
     * Streams the asset into targetFile in 8 KB chunks, overwriting any existing content. Both
     * streams are closed in finally. IOExceptions from copying or closing are printed and
     * rethrown, so the caller's catch still sees them.
     */
    private static void copyAsset(AssetFileDescriptor afdInput,
                                  File targetFile) throws IOException {

        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            byte[] buffer = new byte[8192];


            inputStream = new BufferedInputStream(afdInput.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));

            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }

        finally {

            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }

        }

    }


    /**
     * One listener serves both buttons and tells them apart by its which argument. The wallpaper
     * listener acts only on BUTTON_POSITIVE, so Cancel does nothing.
     */
    private void showPermissionDialog(String message,
                                      DialogInterface.OnClickListener okListener) {

        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, okListener)
                .setNegativeButton(android.R.string.cancel, okListener)
                .create()
                .show();
    }


    /**
     * Copies the asset into the app's private files directory as <current millis><extension>, for
     * example 123456.jpg. It wraps the copy in a file provider URI whose authority is the package
     * name plus ".provider". It returns null when sharing is off, the position has no photo, or
     * any exception occurs while copying or building the URI.
     */
    private Intent createShareIntent(int position) {

        Intent result = null;

        if (shareEnabled) {
            result = new Intent(Intent.ACTION_SEND);
            result.setType("image/*");

            String photoPath = getPhotoPath(position);


            if (photoPath != "") {
                // The extension is taken with its dot from the asset name, so the private copy
                // keeps the same image type.
                String extension = photoPath.substring(photoPath.lastIndexOf("."));

                String filePath = System.currentTimeMillis() + extension;
                File output = new File(getFilesDir(), filePath);

                try {
                    InputStream is = getAssets().open(photoPath);

                    int read;
                    byte[] bytes = new byte[1024];

                    FileOutputStream fos = new FileOutputStream(output);
                    while ((read = is.read(bytes, 0, 1024)) > 0) {
                        fos.write(bytes, 0, read);
                    }
                    fos.close();
                    is.close();

                    Uri fileUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", output);
                    // The read grant lets the receiving app open the provider URI without any
                    // storage permission of its own.
                    result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    result.putExtra(Intent.EXTRA_STREAM, fileUri);

                } catch (Exception e) {
                    result = null;
                }
            } else {
                result = null;
            }
        }

        return result;
    }


    /**
     * Wraps the share intent in a system chooser titled with share_using. A null share intent
     * gives a null result, and both callers then skip startActivity.
     */
    private Intent createShareChooser(int position) {

        Intent result = null;

        if (shareEnabled) {
            Intent intent = createShareIntent(position);
            if (intent != null) {
                result = Intent.createChooser(intent, getString(R.string.share_using));
            }
        }

        return result;
    }


    private String getPhotoPath(int position) {

        String[] photoFiles = getResources().getStringArray(R.array.Gallery104569_photo_files);

        if (position >= 0 && position < photoFiles.length) {
            if (!"".equals(photoFiles[position])) {
                return "Gallery104569/gallery_0/" + photoFiles[position];
            }
        }

        return "";
    }


    /**
     * Below Gingerbread, and only if WallpaperFallback.isUnsupported() is false, the asset is
     * streamed straight into WallpaperManager. Every other case goes to setWallpaperWithChooser.
     * Nothing happens while wallpaperEnabled is false.
     */
    @SuppressWarnings("deprecation")
    private void setWallpaperDirect(int position) {

        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isUnsupported()) {
                String photoPath = getPhotoPath(position);

                if (photoPath != "") {
                    try {
                        // The flag is set before setStream so the change broadcast that setStream
                        // triggers finds it set and shows the toast.
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(photoPath);

                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        wallpaperManager.setStream(is);
                        is.close();


                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                setWallpaperWithChooser(position);
            }
        }
    }


    /**
     * Exports the photo to public storage, resolves the export to a MediaStore content URI and
     * offers an ACTION_ATTACH_DATA chooser, so the user picks the app that sets the wallpaper. If
     * no activity can handle the chooser, it shows WallpaperFallback when canFallback() allows;
     * otherwise it writes the asset through WallpaperManager directly.
     */
    private void setWallpaperWithChooser(int position) {

        if (wallpaperEnabled) {
            String photoPath = getPhotoPath(position);

            if (photoPath != "") {
                // wallpaperEnabled is always true here because of the guard above, so the export
                // is named "wallpaper".
                Uri exportedUri = exportPhoto(position, wallpaperEnabled);


                File imageFile = new File(exportedUri.getPath());
                Uri mediaUri = findMediaUri(this, imageFile);


                if (mediaUri != null) {
                    Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    wallpaperIntent.setDataAndType(mediaUri, "image/*");

                    wallpaperIntent.putExtra("mimeType", "image/*");
                    // The grants let whichever app the user picks open the content URI.
                    wallpaperIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperFallback.canFallback()) {
                            WallpaperFallback.showFallback(this);

                        } else {
                            try {
                                if (photoPath != "") {
                                    try {


                                        // As in setWallpaperDirect, the flag is raised before the
                                        // write so the receiver reports the change.
                                        wallpaperPending = true;
                                        InputStream is = getResources().getAssets().open(photoPath);

                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                        wallpaperManager.setStream(is);
                                        is.close();


                                    } catch (IOException ex) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ex) {
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Stores request code 2, which onRequestPermissionsResult matches. If WRITE_EXTERNAL_STORAGE
     * is already granted, it sets the current page as wallpaper at once. Otherwise it requests the
     * permission, first explaining why in a dialog when the system says a rationale should be
     * shown. The wallpaper is then set from onRequestPermissionsResult on grant.
     */
    private void requestWallpaperPermission() {

        permissionRequestCode = 2;

        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                String permissionRequestMessage = getString(R.string.file_save_permission_request);

                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery104569_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                        }
                    }
                };

                showPermissionDialog(permissionRequestMessage, dialogClickListener);
            } else {
                ActivityCompat.requestPermissions(this, new String[] {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, permissionRequestCode);
            }
        } else {
            setWallpaperDirect(pager.getCurrentItem());
        }
    }


    @Override
    public final void onPageScrollStateChanged(int state) {
    }


    /**
     * While dragging, pages position and position + 1 can be on screen together, so both get the
     * current caption state.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        setFragmentCaptions(position, captionsVisible, false);
        setFragmentCaptions(position + 1, captionsVisible, false);
    }


    @Override
    protected final boolean isDrawerEnabled() {
        return true;
    }


    @Override
    public final void onPageSelected(int position) {
        pager.pendingPage = null;
        setFragmentCaptions(position, captionsVisible, false);
    }


    @Override
    public final String[] getClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }


    @Override
    protected final String getTitleText() {
        return "Photo";
    }


    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery104569_activity_title);
    }


    @Override
    protected final boolean shouldShowInterstitial() {
        // Whether an interstitial may show is decided by the shared static gate, queried with the
        // key "none".
        return contentGate.isAllowed(this, "none");
    }


    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }


    /**
     * Swaps the two unpinned detail themes from the base class for their pinned counterparts; any
     * other theme is returned unchanged.
     */
    @Override
    public final int getThemeResId() {

        int result = super.getThemeResId();

        if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (result == R.style.DetailOverrides_UnpinnedNoImage) {
            result = R.style.DetailOverrides_PinnedNoImage;
        }

        return result;
    }


    /**
     * Holds the code of the last permission request; the only value assigned is 2, set by
     * requestWallpaperPermission.
     */
    private int permissionRequestCode;



    @Override
    public final void setupAds() {

        super.setupAds();


        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdPlacement.Location.CONTENT);
    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();


    }


    /**
     * Items are told apart by group id, matching onCreateContextMenu: 1 sets the wallpaper and 3
     * shares. Group 2 is consumed with no action, and other groups go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        int currentItem = pager.getCurrentItem();

        if (currentItem != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        this.requestWallpaperPermission();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent chooserIntent = createShareChooser(currentItem);
                        if (chooserIntent != null) {
                            startActivity(chooserIntent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // Views are initialised right after super, before the pager is looked up.
        initializeViews();


        // Saved state wins, and a missing key defaults to true. This runs before the adapter
        // exists, because getItem reads captionsVisible for every page it creates.
        captionsVisible = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;
        imageCache = ImageCache.getInstance(this);
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(wallpaperReceiver, wallpaperFilter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);


        int marginDp = 16;
        // Converts 16 dp to pixels; for example, at a display density of 2.0 the margin is 32 px.
        int marginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginDp, getResources()
                .getDisplayMetrics());

        pager.setPageMargin(marginPx);
        // The adapter must be attached before setCurrentItem below, or there are no pages to move
        // to.
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if (restoreIndexEnabled) {
            Bundle data = getIntent().getExtras();
            // An absent extra or a value of -1 leaves the pager on its first page.
            int pageIndex = (data != null) ? data.getInt("index_position", -1) : -1;
            if (pageIndex != -1) {
                pager.setCurrentItem(pageIndex, false);
            }
        }


        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdPlacement.Location.CONTENT);
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            // Group ids 1 and 3 are the keys onContextItemSelected switches on.
            menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // The share item is added in code rather than inflated from the menu resource, and it
            // is always shown as an action with an icon.
            MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareMenuItem != null) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onDestroy() {

        super.onDestroy();

        unregisterReceiver(wallpaperReceiver);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case R.id.captions:
                // The current page is updated with setImmediate true and every other live page
                // with false.
                captionsVisible = !captionsVisible;
                int currentPage = pager.getCurrentItem();
                setFragmentCaptions(currentPage, captionsVisible, true);
                // Only pages whose weak reference still resolves are updated. Pages created later
                // pick up the new state from captionsVisible in getItem.
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    // Only pages already created by the adapter are updated
                    Fragment fragment = null;
                    WeakReference<Fragment> reference = pagerAdapter.fragments.get(i);
                    if (reference != null) {
                        fragment = reference.get();
                    }
                    PhotoViewerFragment f = (PhotoViewerFragment) fragment;

                    if (i != currentPage && f != null) {
                        f.setCaptions(captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                requestWallpaperPermission();
                return true;
            case R.id.share:
                Intent chooserIntent = createShareChooser(pager.getCurrentItem());
                if (chooserIntent != null) {
                    startActivity(chooserIntent);
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {

        super.onPause();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {
            case 2: {
                // Only one permission was requested, so only the first result is checked. An empty
                // array, as when the request is interrupted, leaves the wallpaper unset.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaperDirect(pager.getCurrentItem());
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // captionsVisible is read before super restores the rest of the state, and it defaults
            // to true when the key is missing.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    public void onResume() {

        super.onResume();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        if (outState != null) {
            // Saved under the key that onCreate and onRestoreInstanceState both read back.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }


    @Override
    public void onStart() {

        super.onStart();
    }


    @Override
    public void onStop() {

        super.onStop();
    }
}
