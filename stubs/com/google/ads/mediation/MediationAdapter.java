/*
 * Stand-in for the AdMob SDK's mediation adapter type (see ../Ad.java).
 */
package com.google.ads.mediation;

public interface MediationAdapter<E extends NetworkExtras, S extends MediationServerParameters> {
    Class<E> getAdditionalParametersType();

    Class<S> getServerParametersType();

    void destroy();
}
