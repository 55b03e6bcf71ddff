/*
 * Stand-in for the billing library's purchase manager (a billing service that is not part of
 * this project): it knows of no purchase, so the app runs unpaid. It keeps the lifecycle state
 * the screens put it in.
 */
package com.billing.library;

public class PurchaseManager {
    private boolean started;
    private boolean initialized;

    public void start() {
        started = true;
    }

    public void resume() {
    }

    public void initialize() {
    }

    public void completeInitialization() {
        initialized = true;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
