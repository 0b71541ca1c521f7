/*
 * Finds an installed app market by asking PackageManager which activities view a market details
 * link.
 */
package com.jalmelio.assistant.config.intent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public class AppIntentResolver {

    /**
     * The first app market installed (an activity that views market://details links), or null.
     */
    public static ResolveInfo findMarketResolve(Context context) {
        // The app's own package name only makes the link well-formed; no app is looked up by it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        List<ResolveInfo> markets = context.getPackageManager().queryIntentActivities(intent, 0);
        // The first entry, in the order PackageManager returns; an empty list gives null, which
        // callers must check.
        return markets.isEmpty() ? null : markets.get(0);
    }
}
