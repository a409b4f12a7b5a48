// Stand-in for the HockeyApp crash-report SDK (no registry serves it): registers nothing and sends nothing, only logs.
package net.hockeyapp.android;

import android.content.Context;
import android.util.Log;

public class CrashManager {
    private static final String TAG = "CrashManager";

    public static void register(Context context, String appIdentifier) {
        Log.i(TAG, "crash reporting is not available in this build; nothing registered");
    }
}
