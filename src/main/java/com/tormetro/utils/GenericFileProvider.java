package com.tormetro.utils;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * File Provider
 */
public class GenericFileProvider extends FileProvider {

    /**
     * The content: address of a file in the folders that provider_paths.xml names, under the
     * authority the manifest gives this provider.
     */
    public static Uri uriFor(Context context, File file) {
        return getUriForFile(context, context.getPackageName() + ".provider", file);
    }
}
