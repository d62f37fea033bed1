package com.zenvolio.core.config;

import android.os.Environment;

import com.zenvolio.core.BaseApplication;

/**
 * Where the app saves files: directory paths that end with "/".
 */
public class FileSaveDir {

    /** Saved images: the app's own pictures directory. */
    public static final String SAVE_IMAGE = BaseApplication.getContext()
            .getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/";
}
