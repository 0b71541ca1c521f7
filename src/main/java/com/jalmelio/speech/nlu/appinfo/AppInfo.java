/*
 * Display title plus the Intent that opens it, matched against spoken text by title.
 */
package com.jalmelio.speech.nlu.appinfo;

import android.content.Intent;

public class AppInfo {

    public String title;
    public Intent intent;


    @Override
    public String toString() {
        return "MXSpeechAppInfo title = " + title + ", intent = " + intent;
    }
}
