/*
 * Holds int constants in final nested classes, each class grouping one kind of value for a rating
 * prompt: a flag, view ids, integer settings and strings. Every field is public static final with
 * a literal value, so code that reads one gets the number copied in at compile time.
 */
package com.GarroTro.ratingres;

/**
 * Final with only static members, so it cannot be subclassed and needs no instance.
 */
public final class RatingRes {
    public static final class AppiratorRes {
        public static final int appirater=0x7f0b0021;
    }
    public static final class BoolRes {
        public static final int appirator_test_mode=0x7f050004;
    }
    public static final class IdRes {
        /**
         * IdRes and StringRes both have a field named rate; each class is its own namespace, so
         * both can exist.
         */
        public static final int cancel=0x7f090049;
        public static final int message=0x7f0900f5;
        public static final int rate=0x7f09011a;
        public static final int rateLater=0x7f09011b;
    }
    public static final class IntegerRes {
        public static final int appirator_days_before_reminding=0x7f0a0003;
        public static final int appirator_days_until_prompt=0x7f0a0004;
        public static final int appirator_launches_until_prompt=0x7f0a0005;
    }
    public static final class StringRes {
        public static final int appirator_app_title=0x7f0e003a;
        public static final int appirator_market_url=0x7f0e003b;
        public static final int rate=0x7f0e006b;
        public static final int rate_cancel=0x7f0e006c;
        public static final int rate_later=0x7f0e006d;
        public static final int rate_message=0x7f0e006e;
        public static final int rate_title=0x7f0e006f;
    }
}
