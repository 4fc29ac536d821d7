package com.brareno.push;

public final class R {
    private R() {}

    public static final class raw {
        public static int gcm_notification_sound = 0x7f120006;

        private raw() {}
    }

    public static final class drawable {
        public static int gcm_notification_icon = 0x7f080202;
        public static int gcm_notification_large_icon = 0x7f080203;

        private drawable() {}
    }
}
