package com.calnobex.print;

public final class R {
    private R() {}

    public static final class color {
        public static int black = 0x7f050021;
        public static int ic_icon_background = 0x7f050060;
        public static int ttr_bg = 0x7f0503b2;
        public static int ttr_blue = 0x7f0503b3;
        public static int ttr_card = 0x7f0503b4;
        public static int ttr_text = 0x7f0503b5;
        public static int white = 0x7f0503b8;

        private color() {}
    }

    public static final class drawable {
        public static int arrow_drop_down_24px = 0x7f070078;
        public static int ic_icon_foreground = 0x7f070093;
        public static int ic_launcher_background = 0x7f070095;
        public static int ic_launcher_foreground = 0x7f070096;
        public static int ic_logo_raw = 0x7f070097;
        public static int ic_print_logo = 0x7f0700a0;
        public static int pos_simple_optimized = 0x7f0700eb;

        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_icon = 0x7f0d0000;
        public static int ic_icon_round = 0x7f0d0001;
        public static int ic_launcher = 0x7f0d0002;
        public static int ic_launcher_round = 0x7f0d0003;

        private mipmap() {}
    }

    public static final class raw {
        public static int error = 0x7f0f0000;
        public static int notif = 0x7f0f0001;

        private raw() {}
    }

    public static final class string {
        public static int advanced_settings = 0x7f10001b;
        public static int app_name = 0x7f10001f;
        public static int bluetooth = 0x7f100021;
        public static int bottom = 0x7f100022;
        public static int connect_printer = 0x7f100035;
        public static int connected_printers = 0x7f100036;
        public static int cut_after_page = 0x7f100037;
        public static int cut_delay = 0x7f100038;
        public static int left = 0x7f100046;
        public static int no_history = 0x7f1000f5;
        public static int no_printers = 0x7f1000f6;
        public static int print_history = 0x7f1000fd;
        public static int print_test_page = 0x7f1000fe;
        public static int printer_margins = 0x7f1000ff;
        public static int right = 0x7f100102;
        public static int skip_white_space = 0x7f10010a;
        public static int speed_limit = 0x7f10010c;
        public static int top = 0x7f100116;
        public static int usb = 0x7f100117;
        public static int wifi = 0x7f100118;

        private string() {}
    }

    public static final class style {
        public static int Theme_OpenESCPOSPrintService = 0x7f1102bc;

        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 0x7f130000;
        public static int data_extraction_rules = 0x7f130001;
        public static int provider_paths = 0x7f130006;

        private xml() {}
    }
}
