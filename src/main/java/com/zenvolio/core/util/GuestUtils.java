package com.zenvolio.core.util;

/**
 * Whether the session is a guest's (kept in the preferences with the session).
 */
public class GuestUtils {

    private static final String KEY_GUEST = "is_guest";

    public static boolean isGuest() {
        return Boolean.parseBoolean(SharedPreferencesUtils.getString(KEY_GUEST));
    }

    public static void setGuest(boolean guest) {
        SharedPreferencesUtils.put(KEY_GUEST, guest);
    }
}
