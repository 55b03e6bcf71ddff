/*
 * Stand-in for the billing library's service (a billing service that is not part of this
 * project), one for the app: it reports no purchase to the observers registered with it.
 */
package com.service.billing;

import com.a.a.activity.PurchaseObserver;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class BillingService {
    private final List<PurchaseObserver> observers = new ArrayList<PurchaseObserver>();

    public void register(PurchaseObserver observer) {
        observers.add(observer);
    }

    public void unregister(PurchaseObserver observer) {
        observers.remove(observer);
    }

    public List<PurchaseObserver> getObservers() {
        return observers;
    }
}
