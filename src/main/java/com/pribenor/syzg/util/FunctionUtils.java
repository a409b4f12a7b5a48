/*
 * Image helpers: deriving a file name from a URL, checking whether that name exists under
 * Cst.IMAGE_PATH, and downloading a remote image decoded at reduced size; the methods share no
 * state.
 */
package com.pribenor.syzg.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pribenor.syzg.app.Cst;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Image helpers used by LoadImageThread.
 */
public class FunctionUtils {

    /**
     * The file name part of url, without a query string.
     */
    public static String getMediaName(String url) {
        if (url == null) {
            return "";
        }
        String name = url;
        int query = name.indexOf("?");
        if (query != -1) {
            name = name.substring(0, query);
        }
        return name.substring(name.lastIndexOf("/") + 1);
    }

    /**
     * Whether the image name is already stored under Cst.IMAGE_PATH.
     */
    public static boolean isCacheImage(String name) {
        if (name == null || name.length() == 0) {
            return false;
        }
        return new File(Cst.IMAGE_PATH + name).exists();
    }

    /**
     * Downloads the image at url and decodes it down-sampled to fit width x height; null when
     * the download or decoding fails.
     */
    @SuppressWarnings("deprecation")
    public static Bitmap getRemoteImage(String url, int width, int height) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("GET");
            // Any status other than 200 yields null without reading a body.
            if (conn.getResponseCode() != 200) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // The whole body is held in memory because it is decoded twice: once for bounds, once
            // for pixels.
            byte[] data = out.toByteArray();

            BitmapFactory.Options opts = new BitmapFactory.Options();
            // This pass only fills outWidth and outHeight; no pixels are allocated.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            int scale = 1;
            if (width > 0 && height > 0) {
                // scale doubles until both sides fit; e.g. a 1000x800 image for 300x300 goes 1, 2,
                // 4, since 500 is still over 300 but 250x200 fits. A zero or negative width or
                // height leaves scale at 1, the full size.
                while ((opts.outWidth / scale) > width || (opts.outHeight / scale) > height) {
                    scale *= 2;
                }
            }
            opts.inSampleSize = scale;
            opts.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
