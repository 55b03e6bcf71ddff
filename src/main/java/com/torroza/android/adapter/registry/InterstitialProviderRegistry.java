/*
 * Process-wide cache that maps an ad network type string to a single provider instance, creating
 * each provider on first request and reusing it afterwards.
 */
package com.torroza.android.adapter.registry;

import java.util.HashMap;

public final class InterstitialProviderRegistry {

    private static InterstitialProviderRegistry instance = new InterstitialProviderRegistry();

    /**
     * Holds one provider per distinct type string, created on first lookup; the map has no
     * synchronization of its own.
     */
    HashMap<String, AdProvider> providers = new HashMap<String, AdProvider>(10);

    public static InterstitialProviderRegistry getInstance() {

        return instance;
    }

    public final AdProvider getProvider(String strType){

        // Matching is exact and case-sensitive, so "ADMOB" gets the AdMob provider while "admob"
        // falls to the default branch.
        AdProvider provider = this.providers.get(strType);
        if ( provider == null )
        {
            if ( "DOMOB".equals(strType) ) {
                provider = new DomobIntProvider();
            } else if ("ADMOB".equals(strType) ) {
                provider = new GAdMobIntProvider();
            } else if ("GREYSTRIPE".equals(strType) ) {
                provider = new GreystripeIntProvider();
            } else if ("INMOBI".equals(strType) ) {
                provider = new InMobiIntProvider();
            } else if ("RTB".equals(strType) ) {
                provider = new RtbInterstitialProvider();
            } else {
                // Any unrecognized type gets its own default provider, so "FOO" and "BAR" are
                // cached as two separate instances.
                provider = new TorrozaInterstitialProvider();
            }
            // Caching here makes a second getProvider("ADMOB") return the same object as the
            // first.
            this.providers.put(strType, provider);
        }
        return provider;
    }

}
