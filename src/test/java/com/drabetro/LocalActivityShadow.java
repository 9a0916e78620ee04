package com.drabetro;

import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host side: lets Robolectric run a TabHost whose tabs are activities (LocalActivityManager), as the tab screen
 * uses. Robolectric's own TabHost shadows keep the tabs aside and start no activity, and its package manager does
 * not answer the SDK sandbox's package name, which ActivityThread asks when it starts an embedded activity.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class LocalActivityShadow {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }

    /** No member: the framework's own TabHost runs. */
    @Implements(TabHost.class)
    public static class RealTabHost extends org.robolectric.shadows.ShadowViewGroup {
    }

    /** No member: the framework's own TabSpec runs. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
