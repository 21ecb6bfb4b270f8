package com.garvetro.meetingnettypush;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020119;
    }
    public static final class string {
        public static final int action_settings=0x7f080055;
        public static final int app_name=0x7f080060;
        public static final int hello_world=0x7f0800be;
        public static final int home_tips=0x7f0800c0;
    }
    public static final class id {
        public static final int action_settings=0x7f0f024f;
        public static final int btnMClient=0x7f0f0201;
        public static final int masterCancel=0x7f0f0204;
        public static final int masterRegister=0x7f0f0202;
        public static final int masterScreen=0x7f0f0206;
        public static final int txtTips=0x7f0f0203;
        public static final int txtTips2=0x7f0f0205;
        public static final int txtTipsMPyronet=0x7f0f0200;
    }
    public static final class layout {
        public static final int home_activity=0x7f040065;
    }
    public static final class menu {
        public static final int home=0x7f100001;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a00a7;
        public static final int AppTheme=0x7f0a00a8;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f09000c;
        public static final int activity_vertical_margin=0x7f09000d;
    }
}
