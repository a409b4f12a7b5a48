/*
 * Supplies images for Html.fromHtml from files under Cst.IMAGE_PATH, scaled to the screen width
 * minus 60 pixels with the aspect ratio kept.
 */
package com.pribenor.syzg.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.pribenor.syzg.app.Cst;
import com.pribenor.syzg.app.MyApplication;

/**
 * 获取本地图片
 */
public class LocalImageGetter implements Html.ImageGetter {

    @Override
    public Drawable getDrawable(String source) {
        // An http source is cut to its last path segment without the query, so a source ending in
        // /a/b.png?v=2 becomes b.png.
        if (source.startsWith("http")) {
            source = source.substring(source.lastIndexOf("/") + 1, source.length());
            if (source.indexOf("?") != -1) {
                source = source.substring(0, source.lastIndexOf("?"));
            }
        }
        Drawable drawable = Drawable.createFromPath(Cst.IMAGE_PATH + source);
        // If the relative path is not found, retries with just its file name.
        if (drawable == null) {
            source = source.substring(source.lastIndexOf("/") + 1, source.length());
            drawable = Drawable.createFromPath(Cst.IMAGE_PATH + source);
        }
        if (drawable == null)
            return null;

        DisplayMetrics dm = Utility
                .getDisplayMetrics(MyApplication.mContext);
        // 显示宽度：屏幕宽度减去60
        Double width = Double.valueOf(dm.widthPixels - 60.0);
        WindowManager wm = (WindowManager) MyApplication.mContext.getSystemService(Context.WINDOW_SERVICE);
        // 屏幕宽度
        int realWidth = wm.getDefaultDisplay().getWidth();
        // 图片真实的宽度
        int drawWidth = drawable.getIntrinsicWidth();

        // 图片真实的高度
        int drawHeight = drawable.getIntrinsicHeight();
        // 压缩后，图片应该显示的高度
        Double afterDrawHeight = width / drawWidth * drawHeight;
        // Height scales by the same factor as width: a 300x200 image on a 1080-pixel-wide screen
        // gets width 1020 and height 1020 / 300 * 200 = 680.
        drawable.setBounds(0, 0, width.intValue(), afterDrawHeight.intValue());
        return drawable;
    }
}
