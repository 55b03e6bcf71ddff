/*
 * Receives each broadcast outcome: onSuccess with the identifier, otherwise onFailure.
 */
package com.torroza.android.ads;

public interface TpidListener 
{
    void onFailure();

    void onSuccess(String tpid);
}
