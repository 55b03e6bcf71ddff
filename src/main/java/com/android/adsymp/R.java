package com.android.adsymp;

public final class R {
}
