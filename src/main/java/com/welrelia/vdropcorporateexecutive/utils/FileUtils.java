package com.welrelia.vdropcorporateexecutive.utils;

import android.content.Context;
import android.net.Uri;

public class FileUtils {
    /**
     * The file-system path of a file Uri; null for any other kind of Uri.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }
}
