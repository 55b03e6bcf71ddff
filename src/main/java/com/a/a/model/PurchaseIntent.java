package com.a.a.model;

import android.app.PendingIntent;

/**
 * Represents a purchase intent for the given sku.
 */
public final class PurchaseIntent {
   /**
    * sku is private with no getter, so only pendingIntent is readable from outside.
    */
   private String sku;
   public PendingIntent pendingIntent;
   
   /**
    * Creates a new purchase intent.
    * @param sku the sku of this purchase.
    * @param pendingIntent the pendingIntent for this purchase.
    */
   public PurchaseIntent(String sku, PendingIntent pendingIntent)
   {
      this.sku = sku;
      this.pendingIntent = pendingIntent;
   }
}
