package com.a.a.activity;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.billing.library.PurchaseManager;
import com.service.billing.BillingService;
import com.google.inject.Inject;

import roboguice.activity.RoboFragmentActivity;

/**
 * Boilerplate code for all of the Activities that want to and need to
 * know about the billing support.
 */
public abstract class BillingActivity extends RoboFragmentActivity {

   @Inject
   public PurchaseManager purchaseManager;
   
   @Inject
   SharedPreferences preferences;
   
   @Inject
   private BillingService billingService;
   
   /**
    * One observer per created instance. onStart registers it and onStop unregisters it, so each
    * start/stop cycle detaches exactly what it attached.
    */
   private PurchaseObserver observer;
   /**
    * This is per instance, so a recreated activity runs the one-time initialization again.
    */
   private boolean initialized;
   
   /**
    * Called when the activity is first created.
    */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // Create a new observer
      observer = new PurchaseObserver( this );
   }

   /**
    * When starting, attach our observer to the billing service.
    */
   @Override
   protected void onStart()
   {
      super.onStart();

      // Attach to the billing service.
      billingService.register(observer);
     
      purchaseManager.start();
   }

   /**
    * Notifies the purchase manager on every resume and initializes it on the first one.
    */
   @Override
   protected void onResume()
   {
      super.onResume();   

      // resume runs on every resume, before the first-time initialization.
      purchaseManager.resume();
      
      // Check if we are initialized yet.      
      if (!initialized)
      {
         // initialize must come before completeInitialization, and the pair runs only once per
         // instance.
         purchaseManager.initialize();
         purchaseManager.completeInitialization();
         
         initialized = true;
      }
   }
   
   /**
    * When the activity stops, detach the observer.
    */
   @Override
   protected void onStop( )
   {
      super.onStop();
      billingService.unregister( observer );
   }
   
   /**
    * Setup the view of the activity.
    */
   public abstract void setupViews( );
   
   /**
    * Refresh the states.
    */
   public abstract void refreshState( );
   
   /**
    * Shows the offers.
    */
   public abstract void showOffers( );

}
