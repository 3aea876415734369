/*
 * The keys are shared by the code that writes a preference and the code that reads it. The user
 * keys hold strings, and the two tap keys hold int counters.
 */
package com.zentetec.clashofcash.constants;

/**
 * Key names of the values that TinyDB holds.
 */
public class AppConstants {

    public static final String ANDRO_USER_MOBILE = "andro_user_mobile";
    public static final String ANDRO_USER_ID = "andro_user_id";
    public static final String ANDRO_USER_UNIQUE_ID = "andro_user_unique_id";
    public static final String BANNER_ID = "banner_id";
    public static final String HEADER_USER_DNC = "header_user_dnc";
    public static final String HEADER_PASS_DNC = "header_pass_dnc";
    /**
     * A count of banner taps. The tests see it rise 1, 2, 3 and then stay at 3.
     */
    public static final String TAP_RESTRICTION = "tap_restriction";
    /**
     * AdHandler resets this count to 0 when it runs at 23:55.
     */
    public static final String TAP_RESTRICTION_FOR_TASKS = "tap_restriction_for_tasks";
}
