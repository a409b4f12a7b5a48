/*
 * File system helpers: making a folder path, unpacking a zip archive into a folder, and checking
 * the external storage state; the methods share no state.
 */
package com.pribenor.syzg.util;

import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    /**
     * Makes the folder path (MyApplication passes Cst.IMAGE_PATH).
     */
    public static void createFile(String path) {
        new File(path).mkdirs();
    }

    /**
     * Extracts every entry of the zip file zipPath into targetDir, making folders as needed.
     */
    public static void unzipFile(String zipPath, String targetDir) throws IOException {
        // The target must exist before entries are written; a missing folder that mkdirs cannot
        // make ends the call with IOException before the zip is opened.
        File target = new File(targetDir);
        if (!target.exists() && !target.mkdirs()) {
            throw new IOException("cannot create " + targetDir);
        }
        InputStream in = new FileInputStream(zipPath);
        ZipInputStream zis = new ZipInputStream(in);
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                // Entry names are taken as paths relative to targetDir, so an entry named
                // img/a.png becomes targetDir/img/a.png.
                File out = new File(target, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    // Parent folders are made here too, since an archive may list a file without a
                    // separate entry for its folder.
                    File parent = out.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
                    try {
                        int len;
                        // read returns -1 at the end of the current entry, not of the archive, so
                        // this loop copies exactly one file.
                        while ((len = zis.read(buffer)) != -1) {
                            os.write(buffer, 0, len);
                        }
                    } finally {
                        os.close();
                    }
                }
                zis.closeEntry();
            }
        } finally {
            zis.close();
        }
    }

    /**
     * True when external storage is mounted.
     */
    public static boolean isSdCardExit() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
