/*
 * Abstract base that caches the context's PackageManager at construction, so subclasses can
 * resolve packages and activities.
 */
package com.jalmelio.assistant.setting.resolver;

import android.content.Context;
import android.content.pm.PackageManager;

public abstract class PackageResolver {
    protected PackageManager packageManager;

    public PackageResolver(Context context) {
    	packageManager = context.getPackageManager();
	}
}
