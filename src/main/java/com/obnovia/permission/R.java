package com.obnovia.permission;

/**
 * Wrapper class for resource id's that aren't included in the Android framework
 * or support library default lists.
 */
public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f0c00cc;
    }

}
