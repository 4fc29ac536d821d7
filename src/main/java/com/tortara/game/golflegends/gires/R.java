package com.tortara.game.golflegends.gires;

public final class R {
    private R() {
    }

    public static final class string {
        public static int app_name = 2131951706;
        public static int gcm_defaultSenderId = 2131951942;
        public static int google_app_id = 2131951944;
        public static int google_play_game_app_id = 2131951946;
        public static int pp_app_id = 2131952164;
        public static int pp_app_key = 2131952165;
        public static int pp_app_secret = 2131952167;

        private string() {
        }
    }
}
