package com.zenravio.sankuo.nearme.gamecenter;

public final class R {
    private R() {}
    public static final class color {
        private color() {}
        public static final int black = 0x7f04001e;
        public static final int colorAccent = 0x7f04002a;
        public static final int colorPrimary = 0x7f04002b;
        public static final int colorPrimaryDark = 0x7f04002c;
        public static final int purple_200 = 0x7f040078;
        public static final int purple_500 = 0x7f040079;
        public static final int purple_700 = 0x7f04007a;
        public static final int teal_200 = 0x7f040094;
        public static final int teal_700 = 0x7f040095;
        public static final int white = 0x7f04009e;
    }

    public static final class dimen {
        private dimen() {}
        public static final int fab_margin = 0x7f050056;
    }

    public static final class drawable {
        private drawable() {}
        public static final int ic_launcher_background = 0x7f06008a;
        public static final int ic_launcher_foreground = 0x7f06008b;
        public static final int icon = 0x7f06008c;
    }

    public static final class layout {
        private layout() {}
        public static final int activity_main = 0x7f09001c;
    }

    public static final class mipmap {
        private mipmap() {}
        public static final int ic_launcher = 0x7f0a0009;
        public static final int ic_launcher_round = 0x7f0a000a;
    }

    public static final class string {
        private string() {}
        public static final int agent = 0x7f0b0044;
        public static final int app_info_card = 0x7f0b0045;
        public static final int app_info_exit = 0x7f0b0046;
        public static final int app_info_n = 0x7f0b0047;
        public static final int app_info_y = 0x7f0b0048;
        public static final int app_name = 0x7f0b0049;
        public static final int app_name_cn = 0x7f0b004a;
        public static final int app_name_en = 0x7f0b004b;
        public static final int autologin_loading = 0x7f0b004c;
        public static final int channel = 0x7f0b0050;
        public static final int globalvar = 0x7f0b0054;
        public static final int package_app = 0x7f0b0056;
        public static final int package_name = 0x7f0b0057;
        public static final int panda0_net_errorX = 0x7f0b0058;
        public static final int panda0_web_loading = 0x7f0b0059;
        public static final int sdk_name = 0x7f0b0086;
    }

    public static final class style {
        private style() {}
        public static final int AppBaseTheme = 0x7f0c0005;
        public static final int AppTheme = 0x7f0c0006;
        public static final int AppTheme1 = 0x7f0c000f;
        public static final int AppTheme_Launcher = 0x7f0c0008;
        public static final int AppTheme_Launcher1 = 0x7f0c0009;
        public static final int AppTheme_Launcher_Spl = 0x7f0c000a;
        public static final int AppTheme_Launcher_apliction = 0x7f0c000b;
        public static final int AppTheme_Launcher_apliction2 = 0x7f0c000c;
        public static final int Theme_Comnpcsankuonearmegamecenter = 0x7f0c0115;
        public static final int Theme_Dialog2 = 0x7f0c0116;
        public static final int Theme_Sankuo_AppBarOverlay = 0x7f0c0117;
        public static final int Theme_Sankuo_PopupOverlay = 0x7f0c0118;
        public static final int panda0_web_dialog = 0x7f0c0171;
    }

    public static final class xml {
        private xml() {}
        public static final int network_security_config = 0x7f0e0000;
    }
}
