// Stand-in for an Android 16 class that Robolectric 4.18.1's ShadowWallpaperManager names in its
// method signatures; without it no WallpaperManager call runs on the SDK 35 jar. It is never used.
package android.app.wallpaper;

/**
 * Declares nothing; the shadow's signatures need only this fully qualified name to resolve.
 */
public final class WallpaperDescription
{
}
