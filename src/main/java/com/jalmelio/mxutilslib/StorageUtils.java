/*
 * Gives the primary external storage directory and its path string, returning null for the path
 * when the directory is null.
 */
package com.jalmelio.mxutilslib;

import android.os.Environment;

import java.io.File;

public class StorageUtils extends BaseUtils {
	
	public static File getExternalStorageDir(){
		return Environment.getExternalStorageDirectory();
	}
	
	public static String getExternalStoragePath(){
		File externalStorageDir = getExternalStorageDir();
		return externalStorageDir!=null? externalStorageDir.getPath() : null;
	}
}
