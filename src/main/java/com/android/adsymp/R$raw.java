package com.android.adsymp;

public final class R$raw {
    public static final int mraid=0x7f040000;
}
