package com.pribenor.syzg.widget.imageloader;

import android.content.Context;

/**
 * The app-wide image loader, published by the Application as the system service named
 * IMAGE_LOADER_SERVICE.
 */
public class ImageLoader {

    /**
     * The name under which MyApplication.getSystemService hands out its loader.
     */
    private static final String IMAGE_LOADER_SERVICE = "com.google.android.com.gbpz.app.hzr.s.widget.imageloader";

    /**
     * taskLimit: most image tasks allowed at once; this loader runs none itself.
     */
    public ImageLoader(int taskLimit) {
    }

    /**
     * The application's loader. Looked up on the application context, because an Activity's
     * getSystemService does not reach the Application's.
     */
    public static ImageLoader get(Context context) {
        return (ImageLoader) context.getApplicationContext().getSystemService(IMAGE_LOADER_SERVICE);
    }
}
