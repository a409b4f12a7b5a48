/*
 * Loads a bitmap for an ImageView off the UI thread. The target size is fixed at construction from
 * the view's current size, falling back to the screen size from Cache when a side is still 0.
 * doInBackground then either decodes a cached copy from Cst.IMAGE_PATH downsampled to fit, or asks
 * FunctionUtils.getRemoteImage for the url at that size. onPostExecute then sets a non-null result
 * on the view.
 */
package com.pribenor.syzg.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.pribenor.syzg.app.Cst;

/**
 * 图片读取 防止oom
 */
public class LoadImageThread extends AsyncTask<Void, Void, Bitmap> {

    private ImageView imageView;
    private int width;
    private int height;
    private String url;

    public LoadImageThread(ImageView img, String imgUrl) {
        this.imageView = img;
        this.url = imgUrl;
        //如果图片默认没有设置宽高，则根据屏幕来设置宽高
        if (img.getWidth() == 0)
            width = Cache.getInstance().getScreenWidth();
        else
            width = img.getWidth();
        if (img.getHeight() == 0)
            height = Cache.getInstance().getScreenHeight();
        else
            height = img.getHeight();
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap bitmap = null;
        String imgName = FunctionUtils.getMediaName(url);
        try {
            if (FileUtils.isSdCardExit() && FunctionUtils.isCacheImage(imgName)) {
                String filePath = Cst.IMAGE_PATH + imgName;
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // First pass fills only opts.outWidth and outHeight without allocating pixels, so
                // the bitmap returned here is null.
                opts.inJustDecodeBounds = true;
                bitmap = BitmapFactory.decodeFile(filePath, opts);
                //压缩尺寸
                int imgScale = 1;
                int destWidth = opts.outWidth;
                int destHeight = opts.outHeight;
                // Doubles the sample size until both sides fit: a 2000x1200 file for a 480x800
                // target tries 1, 2 and 4 (2000/4 = 500 > 480) and stops at 8 (250 and 150).
                while ((destWidth / imgScale) > width || (destHeight / imgScale) > height) {
                    imgScale *= 2;
                }
                opts.inSampleSize = imgScale;
                opts.inJustDecodeBounds = false;
                opts.inPurgeable = true;
                bitmap = BitmapFactory.decodeFile(filePath, opts);
                return bitmap;

            } else {
                bitmap = FunctionUtils.getRemoteImage(url, width, height);
            }
        } catch (Exception e) {
            // A failure is only logged; the bitmap then stays null and onPostExecute leaves the
            // view unchanged.
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
