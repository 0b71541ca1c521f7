/*
 * An Activity subclass with no members and no behaviour of its own.
 */
package com.jalmelio.assistant.setting.resolver.home.activity;

import android.app.Activity;

public class ClearDefaultLauncher extends Activity {
}
