package jp.obrivio.android.reversi;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int back=0x7f020000;
        public static final int back2=0x7f020001;
        public static final int ban_s=0x7f020002;
        public static final int ban_s1=0x7f020003;
        public static final int ban_s1end=0x7f020004;
        public static final int ban_s2=0x7f020005;
        public static final int ban_s2end=0x7f020006;
        public static final int ban_s3=0x7f020007;
        public static final int ban_s3end=0x7f020008;
        public static final int ban_s4=0x7f020009;
        public static final int ban_s4end=0x7f02000a;
        public static final int ban_s5=0x7f02000b;
        public static final int ban_s5end=0x7f02000c;
        public static final int ban_s6=0x7f02000d;
        public static final int ban_s6end=0x7f02000e;
        public static final int ban_s7=0x7f02000f;
        public static final int ban_s7end=0x7f020010;
        public static final int chara_default=0x7f020011;
        public static final int chara_lost=0x7f020012;
        public static final int chara_win=0x7f020013;
        public static final int ci=0x7f020014;
        public static final int dai_b=0x7f020015;
        public static final int dialog_back=0x7f020016;
        public static final int dialog_quirt=0x7f020017;
        public static final int dialog_restart=0x7f020018;
        public static final int effect01=0x7f020019;
        public static final int effect_aka1=0x7f02001a;
        public static final int effect_aka2=0x7f02001b;
        public static final int effect_aka3=0x7f02001c;
        public static final int effect_ao1=0x7f02001d;
        public static final int effect_ao2=0x7f02001e;
        public static final int effect_ao3=0x7f02001f;
        public static final int effect_ki1=0x7f020020;
        public static final int effect_ki2=0x7f020021;
        public static final int effect_ki3=0x7f020022;
        public static final int effect_mid1=0x7f020023;
        public static final int effect_mid2=0x7f020024;
        public static final int effect_mid3=0x7f020025;
        public static final int hand1=0x7f020026;
        public static final int hand2=0x7f020027;
        public static final int hand3a=0x7f020028;
        public static final int hand3b=0x7f020029;
        public static final int icon=0x7f02002a;
        public static final int menu=0x7f02002b;
        public static final int p0=0x7f02002c;
        public static final int p10=0x7f02002d;
        public static final int p2=0x7f02002e;
        public static final int p2_=0x7f02002f;
        public static final int p3=0x7f020030;
        public static final int p4=0x7f020031;
        public static final int p5=0x7f020032;
        public static final int p6=0x7f020033;
        public static final int p6_=0x7f020034;
        public static final int p7=0x7f020035;
        public static final int p8=0x7f020036;
        public static final int p9=0x7f020037;
        public static final int rule_bg=0x7f020038;
        public static final int title_back=0x7f020039;
        public static final int title_chip=0x7f02003a;
        public static final int window_dialog=0x7f02003b;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
    }
    public static final class raw {
        public static final int android_license_33=0x7f040000;
        public static final int android_license_50=0x7f040001;
        public static final int bgm1=0x7f040002;
        public static final int bgm2=0x7f040003;
        public static final int bgm3=0x7f040004;
        public static final int bgm4=0x7f040005;
        public static final int bgm_09=0x7f040006;
        public static final int bgm_10=0x7f040007;
        public static final int bjack_bgm_title=0x7f040008;
        public static final int bjack_se_win=0x7f040009;
        public static final int chara_lost=0x7f04000a;
        public static final int chara_win=0x7f04000b;
        public static final int common_bgm_menu=0x7f04000c;
        public static final int common_se_ok=0x7f04000d;
        public static final int cursol=0x7f04000e;
        public static final int effect=0x7f04000f;
        public static final int g1=0x7f040010;
        public static final int g2=0x7f040011;
        public static final int g3=0x7f040012;
        public static final int g4=0x7f040013;
        public static final int g5=0x7f040014;
        public static final int pass=0x7f040015;
        public static final int put=0x7f040016;
        public static final int reverse=0x7f040017;
        public static final int se_05=0x7f040018;
        public static final int start=0x7f040019;
    }
}
