/*
 * Shows one ad model's HTML in a child MraidView inside this RelativeLayout. setupMraid builds
 * that child, loads the model's HTML, sizes it to the ad's width and height, attaches a
 * MraidEventListener and adds it to the layout. reload repeats this after removing and destroying
 * the previous child. The background and visibility overrides copy each change onto the current
 * MraidView when one exists, and reportDisplay passes displays on to the model's report.
 */
package com.torroza.android.ads;

import android.content.Context;
import android.widget.RelativeLayout;

import com.torroza.android.TorrozaAdView;
import com.torroza.android.mraid.MraidView;

import java.util.ArrayList;

public final class AdContainer extends RelativeLayout 
{
    /**
     * Static and package-visible, so every container shares it; each setupMraid call resets it to
     * false.
     */
    static boolean sharedFlag = false;

    private static volatile int instanceCount = 0;

    private static ArrayList<RelativeLayout> containers = new ArrayList<RelativeLayout>();

    private short savedWidth = -1;
    private short savedHeight = -1;
    private short savedX = -1;
    private short savedY = -1;

    private volatile RelativeLayout placeholder = null;

    AdModel ad;

    private final BaseAd layout = new DefaultAdLayout(this);

    boolean ready;
    MraidView mraidView;

    public AdContainer(AdModel ad, Context context, boolean isTrusteEnabled)
    {
        super(context);
        
        this.ad = ad;

        // Interstitial ads get no MraidView at construction; the setter overrides below pass
        // nothing on to it until reload makes one.
        if (!this.ad.isInterstitial()) 
        {
            this.setupMraid(ad, context, isTrusteEnabled);
        }
    }

    /**
     * Always passes true for the last flag, whatever the constructor received, and is how an
     * interstitial ad gets its first MraidView.
     */
    public final void reload(Context context)
    {
        this.setupMraid(this.ad, context, true);
    }

    /**
     * Each call creates and adds a new MraidView, in place of the earlier one.
     */
    private void setupMraid(AdModel ad, Context context, boolean isTrusteEnabled) 
    {
        // Removing and destroying the old child first keeps a single MraidView in the layout
        // instead of stacking them on repeated reloads.
        if (this.mraidView != null)
        {
            this.removeView(this.mraidView);
            this.mraidView.destroy();
        }

        this.mraidView = new MraidView(context, isTrusteEnabled);

        sharedFlag = false;

        String html = this.ad.getHtml();
        
        this.mraidView.loadHtmlData(html);
        
        // The ad's width and height become the child's fixed layout size with no margins, rather
        // than matching the container's size.
        LayoutParams params = new LayoutParams(ad.getWidth(), ad.getHeight());
        
        params.setMargins(0, 0, 0, 0);

        this.mraidView.setLayoutParams(params);

        this.mraidView.setListener(new MraidEventListener(this));
        
        this.addView(this.mraidView);
    }

    public final MraidView getMraidView() 
    {
        return this.mraidView;
    }

    public final void clearAd()
    {
        if (this.mraidView != null)
        {
            this.mraidView.clearView();
        }
    }

    public final TorrozaAdView getTorrozaAdView() 
    {
        return this.ad.getTorrozaAdView();
    }

    /**
     * Super is called first so the container itself changes even while mraidView is still null.
     */
    @Override
    public final void setBackgroundColor(int color) 
    {
        super.setBackgroundColor(color);
        
        if (this.mraidView != null)
        {
            this.mraidView.setBackgroundColor(color);
        }
    }

    @Override
    public final void setBackgroundResource(int resource) 
    {
        super.setBackgroundResource(resource);
        
        if (this.mraidView != null)
        {
            this.mraidView.setBackgroundResource(resource);
        }
    }

    @Override
    public final void setVisibility(int visibility) 
    {
        super.setVisibility(visibility);
        
        if (this.mraidView != null)
        {
            this.mraidView.setVisibility(visibility);
        }
    }

    final BaseAd getLayout() 
    {
        return layout;
    }
    
    /**
     * Each call adds one display to the model's report; nothing happens if ad has been set to
     * null.
     */
    public final void reportDisplay()
    {
        if (this.ad != null)
        {
            this.ad.addDisplayToReport();
        }
    }
}
