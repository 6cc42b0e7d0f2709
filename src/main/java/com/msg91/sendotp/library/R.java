package com.msg91.sendotp.library;

/**
 * Wrapper for MSG91 send otp view resources.
 */
public final class R {
    public static final class string {
        public static final int app_name = 0x7f080042;
    }
}
