/*
 * Starts PhotoPickerActivity for a result, passing the options as a parcelable extra under the
 * picker's key. pojo.requestCode is how the caller tells this result apart.
 */
package com.jalmelio.photolib;

import android.app.Activity;
import android.content.Intent;

import com.jalmelio.photolib.model.PickerPhotoPOJO;

/**
 * Opens the photo picker; the chosen image comes back to the activity's
 * onActivityResult(pojo.requestCode) as the "outputList" extra, one local file path.
 */
public class PhotoPickerLauncher {

    public static void start(Activity activity, PickerPhotoPOJO pojo) {
        Intent intent = new Intent(activity, PhotoPickerActivity.class);
        intent.putExtra(PhotoPickerActivity.EXTRA_PICKER, pojo);
        activity.startActivityForResult(intent, pojo.requestCode);
    }
}
