package com.ixsatro.streamingplayer;

public final class R {
    public static final class color {
        public static final int black=0x7f0e001a;
        public static final int brown=0x7f0e0024;
        public static final int client_bgcolor=0x7f0e002e;
        public static final int dark_black=0x7f0e00b4;
        public static final int dark_brown=0x7f0e00b5;
        public static final int dark_gray=0x7f0e00b6;
        public static final int dropmenu_selected=0x7f0e00d6;
        public static final int filter_bg=0x7f0e00dc;
        public static final int gray=0x7f0e00e0;
        public static final int highligt_text=0x7f0e00e8;
        public static final int light_gray=0x7f0e0104;
        public static final int list_bgcolor=0x7f0e0106;
        public static final int orange=0x7f0e0122;
        public static final int red=0x7f0e012f;
        public static final int transparent=0x7f0e0155;
        public static final int white=0x7f0e0172;
        public static final int yellow=0x7f0e0179;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f0a0002;
        public static final int activity_vertical_margin=0x7f0a0003;
    }
    public static final class drawable {
        public static final int btn_cut=0x7f0200a6;
        public static final int btn_playerpause=0x7f0200b5;
        public static final int btn_playerpause_off=0x7f0200b6;
        public static final int btn_playerpause_on=0x7f0200b7;
        public static final int btn_playerplay=0x7f0200b8;
        public static final int btn_playerplay_off=0x7f0200b9;
        public static final int btn_playerplay_on=0x7f0200ba;
        public static final int ic_crop_circle_normal=0x7f020250;
        public static final int ic_crop_circle_pressed=0x7f020251;
        public static final int ic_launcher=0x7f020255;
    }
    public static final class id {
        public static final int bottomPannel=0x7f0f05d0;
        public static final int btnLive=0x7f0f021a;
        public static final int btnPlay=0x7f0f05d1;
        public static final int btnVod=0x7f0f021b;
        public static final int imgBg=0x7f0f05d5;
        public static final int seekBar=0x7f0f05d3;
        public static final int txtAllTime=0x7f0f05d4;
        public static final int txtInfo=0x7f0f05cf;
        public static final int txtcurTime=0x7f0f05d2;
        public static final int urlEditText=0x7f0f0219;
        public static final int videoFrameLayout=0x7f0f05ce;
    }
    public static final class layout {
        public static final int activity_main=0x7f040044;
        public static final int main_player=0x7f040138;
        public static final int streaming_demo_main=0x7f0401f0;
    }
    public static final class string {
        public static final int action_settings=0x7f08002e;
        public static final int app_name=0x7f08004a;
        public static final int buffering=0x7f080063;
        public static final int connect_url_fail=0x7f08015f;
        public static final int connect_url_timeout=0x7f080160;
        public static final int connected=0x7f080161;
        public static final int connecting=0x7f080162;
        public static final int default_url=0x7f08017d;
        public static final int error=0x7f0801be;
        public static final int finish=0x7f0801c5;
        public static final int hello_world=0x7f0801f8;
        public static final int live_btn_txt=0x7f080244;
        public static final int none=0x7f0802cb;
        public static final int paused=0x7f0802f2;
        public static final int playing=0x7f080323;
        public static final int stop=0x7f0803d4;
        public static final int vod_btn_txt=0x7f080487;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0b000c;
        public static final int AppTheme=0x7f0b0095;
    }
}
