package com.android.adsymp;

public final class R$layout {
    public static final int mraid_browser=0x7f030000;
    public static final int video_loading_progress=0x7f030001;
}
