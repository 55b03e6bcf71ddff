/*
 * Abstract base for one ad. It carries the AdRequest context, an optional AdRules service, and the
 * markup, size, tag, view, listener and switcher. Request tasks are queued on the service, while
 * clicks and displays are reported through AdTaskManager, by a separate path once an
 * InterstitialTask is set. Whether the ad is interstitial is decided on each call by whether the
 * request has an interstitial layout, which forces MATCH_PARENT size and hides the switcher.
 * Static helpers write and parse hex color strings.
 */
package com.torroza.android.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.torroza.android.TorrozaActivity;
import com.torroza.android.TorrozaAdView;
import com.torroza.android.TorrozaAdViewListener;
import com.torroza.android.ads2.AdTag;
import com.torroza.android.interstitial.AdTask;
import com.torroza.android.interstitial.InterstitialTask;
import com.torroza.android.report.AdRules;
import com.torroza.android.report.AdTaskManager;
import com.torroza.android.report.DisplayReport;

public abstract class AdBase {
	/**
	 * May be null; every reporting method here checks for that and then does nothing.
	 */
	protected final AdRules service;

	public volatile boolean isAdViewed = false;

	protected String adHtml;

	protected int width;
	protected int height;

	/**
	 * Taken once at construction from AdTaskManager.now() and stamped on each AdTask built by
	 * addRequestToReport.
	 */
	protected final long timestamp;

	protected TorrozaAdView torrozaAdView;
	public AdTag tag;

	// for external listener
	protected TorrozaAdViewListener torrozaAdViewListener;

	protected AdRequest torrozaContext;

	protected BaseAd adLayout;

	protected AdSwitcher torrozaAdSwitcher;

	public InterstitialTask task;

	private String priceUnit;
	private String buyer;

	public AdBase(AdRequest request, AdRules service) {
		super();
		timestamp = AdTaskManager.now();

		torrozaContext = request;
		this.service = service;

		// An interstitial request marks the service ready at construction; other ads can mark it
		// through readyToReport().
		if(service != null && request != null){
			if(request.interstitialLayout() != null){
				service.setReady();
			}
		}
	}

	public void init(TorrozaActivity torrozaActivity) {
	}

	public void setTag(AdTag tag){
		this.tag = tag;
	}

	public String getHtml() {
		return adHtml;
	}

	public int getWidth() {

		// Interstitials fill their parent whatever setSize stored.
		if(torrozaContext.interstitialLayout() != null)
			return ViewGroup.LayoutParams.MATCH_PARENT;

		return width;
	}
	public int getHeight() {
		if(torrozaContext.interstitialLayout() != null)
			return ViewGroup.LayoutParams.MATCH_PARENT;

		return height;
	}
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public TorrozaAdView getTorrozaAdView() {
		return torrozaAdView;
	}
	public void setTorrozaAdView(TorrozaAdView nexageadview) {
		this.torrozaAdView = nexageadview;
	}
	public TorrozaAdViewListener getTorrozaListener() {
		return torrozaAdViewListener;
	}
	public void setTorrozaListener(TorrozaAdViewListener nexagelistener) {
		this.torrozaAdViewListener = nexagelistener;
	}

	public void setSwitcher(AdSwitcher torrozaSwitcher){
		this.torrozaAdSwitcher = torrozaSwitcher;
	}

	public AdSwitcher getSwitcher(){
		// The tag is read only for non-interstitials, so it must be set by then or this throws.
		if(torrozaContext.interstitialLayout() != null || tag.noSwitcher)
			return null;
		return torrozaAdSwitcher;
	}

	public void setRTB(String priceName, String buyerName){
		priceUnit = priceName;
		buyer = buyerName;
	}

	public void readyToReport() {
		if(service != null)
			service.setReady();
	}


	public final String getRequestURL(AdTag tag){
		// Plain concatenation, with no separator added between the URL and the parameters.
		return tag.adRequestUrl + tag.adGetParams;
	}


	public int prepare(String markup){
		return 0;
	}


	protected void addRequestToReport(int status, AdTag tag){
		if(service != null){
			AdTask adTask = new AdTask(status, timestamp, tag);

			// Price and buyer from setRTB are copied onto both the service and the task, and only
			// when both are non-empty.
			if(!TextUtils.isEmpty(priceUnit) && !TextUtils.isEmpty(buyer)){
				service.priceUnit = priceUnit;
				service.buyer = buyer;
				adTask.priceUnit = priceUnit;
				adTask.buyer = buyer;
			}

			service.addTask(adTask);
		}
	}


	public boolean addClickToReport() {
		if(service != null){
			// Without a task, a ClickReport is built from the request id and the tag id (null when
			// there is no tag), and its result is returned. The task path falls through and
			// returns false.
			if(task == null)
				return AdTaskManager.reportClick(service, new com.torroza.android.report.ClickReport(service.requestId, tag == null ? null : tag.tagId));
			else {
				AdLog.debug("Ad.addDisplayToReport using Task");

				AdTaskManager.reportTaskClick(service, task);
			}
		}
		return false;
	}


	/**
	 * Returns the built report only on the no-task path; it is null when the service is null or a
	 * task is set.
	 */
	public synchronized com.torroza.android.report.DisplayReport addDisplayToReport() {
		DisplayReport report = null;

		if(service != null){
			if(task == null){
				report = new com.torroza.android.report.DisplayReport(service.requestId, tag != null ? tag.tagId : null);

				if(!TextUtils.isEmpty(priceUnit) && !TextUtils.isEmpty(buyer)){
					report.priceUnit = priceUnit;
					report.buyer = buyer;
				}

				AdTaskManager.reportDisplay(service, report);
			} else {
				AdLog.debug("Ad.addDisplayToReport using Task");
				AdTaskManager.record(service, task);
			}
		}

		return report;
	}

	protected boolean mm4rmExpanded(){
		return torrozaContext.mm4rmExpanded(this);
	}

	protected void mm4rmRestored(){
		torrozaContext.mm4rmRestored(this);
	}

	protected void SDKAdVisible(boolean visible){
		torrozaContext.SDKAdVisible(visible);
	}

	public String getPosition(){ return torrozaContext.getPosition(); }

	public abstract BaseAd getLayout(Activity nexageactivity);
	public void setAttributes(Integer row, Integer column, String backgroundColor) {}
	public void setAdView(TorrozaAdView adView){
		if(this.service != null)
			this.service.adView = adView;
	}

	public boolean activityFinished(Intent extras){
		return false;
	}
	public static boolean readyToReport(TorrozaAdView adView){
		return adView.readyToReport();
	}

	public boolean display(){
		return false;
	}

	public boolean isInterstitial(){
		return torrozaContext.interstitialLayout() != null;
	}

	public static boolean isMraid(String adContent) {
		// Substring test for mraid.js anywhere in the markup; null gives false.
		return adContent != null && adContent.indexOf("mraid.js") != -1;
	}

	public static String getJavascriptPopupBlocker(){
		return "function alert() {}; function prompt() {}; function confirm() {};";
	}

	// Appends prefix followed by the color as "#RRGGBB"
	protected static void append(StringBuffer buffer, String prefix, Integer color)
	{
	    // A null color appends nothing, not even the prefix.
	    if(color != null)
	    {
	        buffer.append(prefix);
	        buffer.append("#");
	        char buf[] = new char[2];
	        int redMask = 0xff0000;
	        // Each channel is masked and shifted into 0..255, then written as two uppercase hex
	        // digits, so 0x12AB34 appends #12AB34. Reusing buf is fine because
	        // StringBuffer.append(char[]) copies the characters.
	        buffer.append(byteToHex((redMask & color.intValue()) >> 16, buf));
	        int greenMask = 0xff00;
	        buffer.append(byteToHex((greenMask & color.intValue()) >> 8, buf));
	        int blueMask = 0xff;
	        buffer.append(byteToHex((blueMask & color.intValue()), buf));
	    }
	}

	private static final String HEXDIGITS = "0123456789ABCDEF";
	public static char[] byteToHex(int b, char buf[])
	{
		int highMask = 0xf0;
		int shift = 4;
		int lowMask = 0xf;
        // Only the low byte of b matters, so 0xA7 fills 'A','7'. The caller's buffer must hold at
        // least two chars and is returned filled.
        buf[0] = HEXDIGITS.charAt((highMask & b) >> shift);
        buf[1] = HEXDIGITS.charAt(lowMask & b);
        return buf;
	}


	// Parses the hex digits after the first character (e.g. a leading '#')
	@SuppressLint("DefaultLocale")
	public static int hexToInt(String string) {
		int result = 0;
		// Starting at index 1 skips the leading character, so "#1f" gives 0x1F = 31. Lower-case
		// digits work because each character is upper-cased before the lookup.
		int k = 1;
        while (k < string.length())
        {
             result = (result << 4) | HEXDIGITS.indexOf(string.toUpperCase().charAt(k));
             k++;
        }
        return result;
	}
}
