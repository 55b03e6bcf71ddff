/*
 * Runs on the UI thread after requestTpid has read the manifest credentials and reflected the
 * SDK's handles into the manager. It builds the SDK's app-info object and SDK instance, then
 * creates a ResultReceiver whose callback is a proxy backed by ReceiverHandler. It starts the
 * SDK's service with both objects as intent extras. Only after that does it mark the manager
 * initialized and start the timeout.
 */
package com.torroza.android.ads;

import android.content.Intent;
import android.os.Handler;
import android.os.ResultReceiver;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

final class InitTask implements Runnable 
{
    final TrusteManager manager;

    InitTask(TrusteManager manager) 
    {
        this.manager = manager;
    }

    @Override
    public final void run() 
    {
        AdLog.debug("TRUSTeManager", "initTRUSTeSDK");

        try 
        {
            // Argument order follows the six-parameter constructor looked up by initReflection;
            // null fills its Map slot and the last value is the production environment key.
            Object appInfo = this.manager.appInfoConstructor.newInstance(this.manager.accessToken,
                                                                         this.manager.refreshToken,
                                                                         this.manager.appId,
                                                                         this.manager.appUrl,
                                                                         null,
                                                                         TrusteManager.prodEnvKey);
            
            // Kept on the manager so later requestTpid calls can ask this instance for the
            // identifier directly.
            this.manager.sdkInstance = this.manager.sdkConstructor.newInstance(this.manager.context.getApplicationContext(), appInfo);
            
            // The Handler is created on this thread, the UI thread, so the receiver's callbacks
            // are posted back to it.
            ResultReceiver receiver = (ResultReceiver)this.manager.receiverConstructor.newInstance(new Handler());
            
            // A dynamic proxy implements the SDK's receiver interface
            ClassLoader loader = this.manager.receiverInterface.getClassLoader();
            
            Class<?>[] interfaces = {this.manager.receiverInterface};
            
            InvocationHandler handler = new ReceiverHandler(this.manager);
            
            Object proxy = Proxy.newProxyInstance(loader, interfaces, handler);
            
            this.manager.setReceiverMethod.invoke(receiver, proxy);

            Intent intent = new Intent(this.manager.context, this.manager.tpidServiceClass);
            
            intent.putExtra(TrusteManager.appInfoKey, (Serializable)appInfo);
            
            intent.putExtra(TrusteManager.receiverKey, receiver);
            
            this.manager.context.startService(intent);
            
            // Reached only if every reflective step above succeeded; any exception skips this and
            // the timer start, and is only logged.
            this.manager.initialized = true;
            
            this.manager.startTimeoutTimer();
        } 
        catch (Exception exception) 
        {
            AdLog.debug("TRUSTeManager", "initTRUSTeSDK failed " + exception.getLocalizedMessage());
        }
    }
}
