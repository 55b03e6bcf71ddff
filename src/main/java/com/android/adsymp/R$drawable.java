package com.android.adsymp;

public final class R$drawable {
    public static final int bkgrnd=0x7f020000;
    public static final int close=0x7f020001;
    public static final int close_button_normal=0x7f020002;
    public static final int close_button_pressed=0x7f020003;
    public static final int default_video_poster=0x7f020004;
    public static final int leftarrow=0x7f020005;
    public static final int refresh=0x7f020006;
    public static final int rightarrow=0x7f020007;
    public static final int unleftarrow=0x7f020008;
    public static final int unrightarrow=0x7f020009;
}
