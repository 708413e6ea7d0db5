/*
 * Controls when a caller's pending Runnable runs around an interstitial ad, based on
 * subclass-reported readiness and a state code from InterstitialState. showWithCallback runs the
 * action at once in some states, and otherwise leaves it for the protected hooks handleAdClosed
 * and handleAdFailed. Static members also hold an audio broadcast receiver and the last audio item
 * seen while paused.
 */
package com.mivorio.dev680484.app724408;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

public abstract class InterstitialHelperBase
{
	static Context appContext = null;
    private Runnable pendingAction = null;
    boolean enabled = true;
    
    /**
     * Stores callback as the pending action, replacing any earlier one, and returns
     * isReadyToShow() rather than whether the action ran. BEFORE_SHOW runs the action now, and so
     * do AFTER_SHOW or an ad that is not ready. For example, with ON_CLOSE and a ready ad nothing
     * runs here; the action waits for handleAdClosed.
     */
    public final boolean showWithCallback(final Runnable callback)
    {
        pendingAction = callback;

        // In this state the pending action runs before the ad is shown.
        if (getState() == InterstitialState.BEFORE_SHOW)
        {
            runPendingAction();
            AdHelper.onInterstitialFinished();
        }

        final boolean canShow = isReadyToShow();

        // If the ad can't be shown, run the pending action right away, unless it already ran above.
        if (getState() != InterstitialState.BEFORE_SHOW && (!canShow || getState() == InterstitialState.AFTER_SHOW))
        {
            runPendingAction();
            AdHelper.onInterstitialFinished();
        }

        return canShow;
    }

    protected abstract boolean isLoaded();

    protected abstract int getState();

    protected abstract boolean isReadyToShow();

    protected abstract boolean canShow(final Activity activity);

    protected abstract void loadAd();

    protected void onDismissed()
    {
    }

    protected abstract boolean isAvailable();

    /**
     * Clearing the field after running ensures that each stored action runs at most once.
     */
    private void runPendingAction()
    {
        if (pendingAction != null)
        {
            pendingAction.run();
            pendingAction = null;
        }
    }

    protected final void handleAdClosed()
    {
        // Execute the pending action if one was set.
        if (getState() == InterstitialState.ON_CLOSE || getState() == InterstitialState.ON_CLOSE_OR_FAIL)
        {
            runPendingAction();
        }

        AdHelper.onInterstitialFinished();
    }

    /**
     * Only ON_CLOSE_OR_FAIL runs the action on failure. With ON_CLOSE, a failed ad leaves the
     * action stored until a later close or another showWithCallback call.
     */
    protected final void handleAdFailed()
    {
        // Execute the pending action if one was set.
        if (getState() == InterstitialState.ON_CLOSE_OR_FAIL)
        {
            runPendingAction();
        }

        AdHelper.onInterstitialFinished();
    }
    
    static LocalBroadcastManager localBroadcastManager = null;
    static AudioServiceReceiver audioReceiver = null;
    static boolean audioPending = false;
    static AudioItem lastAudioItem = null;
    
    /**
     * In the Paused state with audioPending set, stores the intent's parcelable extra as
     * lastAudioItem and clears audioPending; the other states change nothing. Enum.valueOf throws
     * for a missing or unknown state name.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null && "".equals(intent.getAction()))
            {
                String state = intent.getStringExtra("");
                switch (PlaybackStatus.State.valueOf(state))
                {
                    case Playing:
                    {
                		break;
                    }
                    case Stopped:
                    {
                		break;
                    }
                    case Paused:
                    {
                    	if (audioPending)
                    	{
                    		lastAudioItem = intent.getParcelableExtra("");
                        	audioPending = false;
                    	}
                    	break;
                    }
                    case Preparing:
                    {
                		break;
                    }
                }
            }
        }
    }

    /**
     * Clears audioReceiver even if unregistering throws the logged IllegalArgumentException.
     * localBroadcastManager must be set whenever audioReceiver is non-null.
     */
    static void unregisterAudioReceiver()
    {
        if (audioReceiver != null)
        {
	        try
	        {
	            // Removes the receiver from every action it was registered for
	            localBroadcastManager.unregisterReceiver(audioReceiver);
	        }
	        catch (IllegalArgumentException e)
	        {
       		 	Log.e("InterstitialHelperBase", "IllegalArgumentException calling unRegisterReceiver: " + e.getMessage());
       		 	e.printStackTrace();
	        }
	        audioReceiver = null;
        }
    }
}
