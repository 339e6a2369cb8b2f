/*
 * Keeps one static config whose single AlbumLoader is returned to every caller, so frame grabs
 * made through it share one background thread.
 */
package com.melnetor.gallery.helper;

/**
 * The gallery's shared loaders.
 */
public class AlbumManager {
    private static final AlbumConfig sConfig = new AlbumConfig();

    public static AlbumConfig getAlbumConfig() {
        return sConfig;
    }

    public static class AlbumConfig {
        private final AlbumLoader mAlbumLoader = new AlbumLoader();

        public AlbumLoader getAlbumLoader() {
            return mAlbumLoader;
        }
    }
}
