package org.ellalor.account.core;

public final class R {
    public static final class style {
        public static final int dialog = 0x7f0b01d9;
    }

    public static final class string {
        public static final int app_name = 0x7f08002e;
        public static final int no_client_id_notice = 0x7f0805ae;
        public static final int permissions_get_accounts_message = 0x7f0803e6;
        public static final int permissions_get_accounts_title = 0x7f0803e7;
        public static final int permissions_read_phone_state_message = 0x7f0803e8;
        public static final int permissions_read_phone_state_title = 0x7f0803e9;
        public static final int permissions_receive_sms_message = 0x7f0803ea;
        public static final int permissions_receive_sms_title = 0x7f0803eb;
    }

    public static final class layout {
        public static final int cd_loading_progress = 0x7f04015c;
    }

    public static final class id {
        public static final int content = 0x7f0f0439;
    }
}
