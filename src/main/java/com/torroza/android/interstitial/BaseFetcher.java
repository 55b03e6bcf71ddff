/*
 * Empty base type that InterstitialFetcher extends; it declares no members.
 */
package com.torroza.android.interstitial;

public abstract class BaseFetcher {

}
