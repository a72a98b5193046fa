/*
 * Downloads and decodes one image from a URL on the calling thread, through one shared instance.
 */
package com.norrono.library.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads a remote image synchronously; call it off the main thread.
 */
public class ImageLoader {

    /**
     * Created once, when the class loads.
     */
    private static ImageLoader imageLoader = new ImageLoader();

    public static ImageLoader getInstance() {
        return imageLoader;
    }

    public Bitmap getBitmap(String url) throws IOException {
        InputStream in = new URL(url).openStream();
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null for data it can't decode, and this becomes an IOException,
            // so a caller never gets null.
            if (bitmap == null) {
                throw new IOException("not an image: " + url);
            }
            return bitmap;
        } finally {
            // The stream is closed in finally, after decoding succeeds or fails.
            in.close();
        }
    }
}
