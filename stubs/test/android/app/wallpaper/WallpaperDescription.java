// Host stand-in: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class, which
// android-all 15 lacks; an empty class lets WallpaperManager load in the tests.
package android.app.wallpaper;

public class WallpaperDescription {
}
