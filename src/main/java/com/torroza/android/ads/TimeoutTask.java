/*
 * Runs once on the manager's Timer thread after the delay and broadcasts failure, ending a request
 * whose result never arrived.
 */
package com.torroza.android.ads;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask 
{
    final TrusteManager manager;

    TimeoutTask(TrusteManager manager) 
    {
        this.manager = manager;
    }

    @Override
    public final void run() 
    {
        AdLog.debug("TRUSTeManager", "timeout");

        this.manager.broadcast(false, null);
    }
}
