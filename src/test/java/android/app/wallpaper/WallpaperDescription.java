/*
 * Test-only placeholder for an SDK 36 class that Robolectric 4.18.1's ShadowWallpaperManager names
 * in its signatures; without it WallpaperManager fails to load on SDK 35.
 */
package android.app.wallpaper;

/**
 * The empty body is enough, since only the class name has to resolve when those signatures are
 * loaded.
 */
public final class WallpaperDescription {
}
