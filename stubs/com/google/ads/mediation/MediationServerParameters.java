/*
 * Stand-in for the AdMob SDK's server parameters base (see ../Ad.java): adapters name their
 * fields with Parameter.
 */
package com.google.ads.mediation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public abstract class MediationServerParameters {
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Parameter {
        String name();
    }
}
