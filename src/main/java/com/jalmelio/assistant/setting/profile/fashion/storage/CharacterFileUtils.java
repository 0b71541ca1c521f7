/*
 * Finds the app's external character directory, creating it when absent, and checks for or deletes
 * files in it by name.
 */
package com.jalmelio.assistant.setting.profile.fashion.storage;

import android.content.Context;

import com.jalmelio.assistant.config.AppConfig;

import java.io.File;

public class CharacterFileUtils {
    /**
     * Built once at class load from the configured host.
     */
    public static final String RESOURCE_DIR = AppConfig.getHost() + "/Resource/";

    public static String getCharacterDir(Context context) {
        // A slash is appended so the result can be joined directly with a file name.
        String parent = context.getExternalFilesDir("/character") + "/";
        File file = new File(parent);
        if (!file.exists()) {
            file.mkdirs();
        }
        return parent;
    }

    public static boolean hasFile(Context context, String fileName) {
        File file = new File(getCharacterDir(context), fileName);
        // A zero-length file counts as absent, so an empty file never hides the shade.
        if (file.exists() && file.length() != 0) {
            return true;
        }
        return false;
    }

    public static void deleteFile(Context context, String fileName) {
        File file = new File(getCharacterDir(context), fileName);
        if (file.exists()) {
            file.delete();
        }
    }
}
