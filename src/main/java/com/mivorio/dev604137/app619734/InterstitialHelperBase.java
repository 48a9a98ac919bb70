/*
 * Base for interstitial ad helpers that hold one pending action and run it at the moment the
 * subclass's getAdState selects: before showing, immediately, on completion, or on skip too.
 * showAd stores the action, and onAdCompleted or onAdSkipped run it later; each run also refreshes
 * the banner. A nested receiver records paused audio in static fields shared by all helpers.
 */
package com.mivorio.dev604137.app619734;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase
{
	// When set, the audio item reported with the next pause is stored and the flag is cleared.
	static boolean audioPending = false;
	static AudioItem currentAudio = null;
	static Context appContext = null;
	static AudioServiceReceiver audioReceiver;

	private Runnable pendingAction = null;
	
	boolean adEnabled = true;

	/**
	 * The action is cleared after it runs, so it runs at most once per showAd even if several
	 * triggers fire.
	 */
	private void runPendingAction() {
		if (pendingAction != null) {
			pendingAction.run();
			pendingAction = null;
		}
	}

	protected void onAdDismissed()
	{
	}

	protected final void onAdCompleted() {
		if (getAdState() == AdState.RUN_ON_COMPLETE || getAdState() == AdState.RUN_ON_SKIP)
			runPendingAction();
		AdBanner.refresh();
	}

	protected final void onAdSkipped() {
		if (getAdState() == AdState.RUN_ON_SKIP)
			runPendingAction();
		AdBanner.refresh();
	}

	protected abstract void loadAd();
	
	protected abstract boolean isReady();
	
	protected abstract boolean canShowIn(Activity activity);
	
	protected abstract boolean canShow();
	
	protected abstract int getAdState();
	
	protected abstract boolean isAdLoading();
	
	/**
	 * When canShow is false, the action runs at once, so the caller's flow continues without an
	 * ad. The return value says whether an ad could be shown.
	 */
	public final boolean showAd(Runnable onAdClosedAction) {
		pendingAction = onAdClosedAction;
		if (getAdState() == AdState.RUN_BEFORE_SHOW) {
			runPendingAction();
			AdBanner.refresh();
		}
		boolean result = canShow();
		if (!result || getAdState() == AdState.RUN_IMMEDIATELY) {
			runPendingAction();
			AdBanner.refresh();
		}
		return result;
	}

	public static class AudioServiceReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && "".equals(intent.getAction()))	{
				String s = intent.getStringExtra("");
				// valueOf throws if the extra names no PlaybackState constant.
				PlaybackController.PlaybackState state = PlaybackController.PlaybackState.valueOf(s);
				switch (state)
				{
				case Playing:
				case Stopped:
				case Preparing:
					break;
					
				case Paused:
					if (audioPending) {
						currentAudio = intent.getParcelableExtra("");
						audioPending = false;
					}
					break;
				}
			}
		}
	}
}
