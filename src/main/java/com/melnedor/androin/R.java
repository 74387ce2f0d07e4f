package com.melnedor.androin;

public final class R {
    public static final class layout {
        public static final int activity_main=0x7f030000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int gjinka_apphie=0x7f020000;
        public static final int gjinka_berice=0x7f020001;
        public static final int gjinka_capri=0x7f020002;
        public static final int gjinka_cynthia=0x7f020003;
        public static final int gjinka_donna=0x7f020004;
        public static final int gjinka_eclairee=0x7f020005;
        public static final int gjinka_froyo=0x7f020006;
        public static final int gjinka_genny=0x7f020007;
        public static final int gjinka_haniku=0x7f020008;
        public static final int gjinka_icelyn=0x7f020009;
        public static final int gjinka_jellybo=0x7f02000a;
        public static final int gjinka_kathie=0x7f02000b;
        public static final int gjinka_lollypo=0x7f02000c;
        public static final int gjinka_marshymo=0x7f02000d;
        public static final int gjinka_nina=0x7f02000e;
        public static final int gjinka_oaklee=0x7f02000f;
        public static final int gjinka_paifira=0x7f020010;
        public static final int gjinka_quincie=0x7f020011;
        public static final int gjinka_reveca=0x7f020012;
        public static final int gjinka_snowie=0x7f020013;
        public static final int gjinka_tifu=0x7f020014;
        public static final int gjinka_upsica=0x7f020015;
        public static final int gjinka_vannela=0x7f020016;
        public static final int ic_launcher=0x7f020017;
    }
    public static final class bool {
        public static final int is_tablet=0x7f040000;
    }
    public static final class id {
        public static final int androidtext=0x7f060000;
        public static final int androidtext10=0x7f060008;
        public static final int androidtext2=0x7f060001;
        public static final int androidtext3=0x7f060005;
        public static final int androidtext4=0x7f060002;
        public static final int androidtext5=0x7f060003;
        public static final int androidtext6=0x7f060004;
        public static final int androidtext8=0x7f060006;
        public static final int androidtext9=0x7f060007;
        public static final int btnBoth=0x7f06000c;
        public static final int btnLeft=0x7f06000a;
        public static final int btnRight=0x7f06000b;
        public static final int btnStop=0x7f06000d;
        public static final int mascot_gjinka=0x7f060009;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
    }
}
