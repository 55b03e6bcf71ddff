/*
 * Handles calls on the dynamic proxy that InitTask installs as the SDK's result receiver. It acts
 * only on onReceiveResult: a finished status cancels the timeout and broadcasts either the
 * returned identifier or a failure. Other statuses and other methods are ignored. Any exception,
 * such as a bad cast of the arguments, is logged and swallowed, and invoke returns null.
 */
package com.torroza.android.ads;

import android.os.Bundle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

final class ReceiverHandler implements InvocationHandler 
{
    final TrusteManager manager;

    ReceiverHandler(TrusteManager manager) 
    {
        this.manager = manager;
    }

    @Override
    public final Object invoke(Object object, Method method, Object[] args) 
    {
        try 
        {
            String name = method.getName();

            if (name.equals("onReceiveResult"))
            {
                int resultCode = (Integer)args[0];
                
                Bundle resultData = (Bundle)args[1];

                AdLog.info("TRUSTeManager", "proxy --> onReceiveResult");

                // Statuses other than finished leave the timeout running, so a run that never
                // finishes still ends through TimeoutTask.
                if (resultCode == TrusteManager.statusFinished)
                {
                    this.manager.stopTimeoutTimer();
                    
                    String message = (String)resultData.get(TrusteManager.errorMessageKey);

                    if (message == null)
                    {
                        String tpid = (String)resultData.get(TrusteManager.tpidKey);
            
                        AdLog.info("TRUSTeManager", "got result tpid result back: " + tpid);
            
                        // Lets later requestTpid calls read the identifier from the SDK instead of
                        // failing at once; a null tpid is still broadcast as failure.
                        this.manager.resultReceived = true;
            
                        this.manager.broadcast((tpid != null), tpid);
                    }
                    else
                    {
                        AdLog.error("TRUSTeManager", "TPID error message: " + message);
                        
                        this.manager.broadcast(false, null);
                    }
                }
            }
        } 
        catch (Exception exception)
        {
            AdLog.warn("TRUSTeManager", "ReceiverHandler failed with: " + exception);
        }

        return null;
    }
}
