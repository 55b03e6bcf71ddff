package com.android.adsymp;

public final class R$id {
    public static final int ad_container_layout_id=0x7f050002;
    public static final int browserBackButton=0x7f050005;
    public static final int browserCloseButton=0x7f050008;
    public static final int browserForwardButton=0x7f050006;
    public static final int browserRefreshButton=0x7f050007;
    public static final int linearLayout1=0x7f050004;
    public static final int modal_container_layout_id=0x7f050001;
    public static final int placeholder_view_id=0x7f050000;
    public static final int progress_indicator=0x7f05000a;
    public static final int relativeLayout1=0x7f050003;
    public static final int webView=0x7f050009;
}
