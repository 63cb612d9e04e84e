/*
 * Declared in the platform's package so the name the shadow refers to resolves. The private
 * constructor keeps it from being created.
 */
package android.app.wallpaper;

/**
 * Test-only placeholder. Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class
 * in its method signatures, and Android 15 (SDK 35) has none, so without it the shadow, and with
 * it WallpaperManager, cannot load. Nothing creates one.
 */
public final class WallpaperDescription {
    private WallpaperDescription() {
    }
}
