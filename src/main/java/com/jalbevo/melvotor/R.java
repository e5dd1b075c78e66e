package com.jalbevo.melvotor;

public final class R {
    private R(){

    }
    public static final class string {

        public static int admob_appkey = 2131820580;
        public static int applovin_sdkkey = 2131820616;

        private string() {
        }
    }
    public static final class xml {
        public static int backup_rule = 2132017153;
        private xml() {
        }
    }
}
