package com.taldera.monetize.znotification;

public final class R {
    public static final class drawable {
        public static final int znotification_example_account_icon = 2130837739;
        public static final int znotification_example_account_small_icon = 2130837740;
    }

    public static final class layout {
        public static final int sample_activity = 2130903108;
    }

    public static final class string {
        public static final int app_name = 2131558435;
        public static final int znotification_example_account_label = 2131558682;
        public static final int znotification_example_account_type = 2131558683;
        public static final int znotification_example_account_username = 2131558684;
        public static final int znotification_example_content_authority = 2131558685;
    }

    public static final class xml {
        public static final int znotification_example_authenticator = 2131034115;
        public static final int znotification_example_syncadapter = 2131034116;
    }
}
