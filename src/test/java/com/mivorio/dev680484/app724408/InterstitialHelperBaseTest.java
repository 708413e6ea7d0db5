/*
 * Tests InterstitialHelperBase through a minimal subclass whose single ready flag drives every
 * readiness check. The first test records when a callback runs for each state. The second feeds
 * paused audio broadcasts through LocalBroadcastManager into the static audio receiver. Both tests
 * write the class's static fields directly.
 */
package com.mivorio.dev680484.app724408;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest
{
    /**
     * Never loads anything; ready alone decides loaded, ready-to-show and can-show, and the ad
     * always reports itself available.
     */
    static final class Ad extends InterstitialHelperBase
    {
        final int state;
        final boolean ready;

        Ad(int state, boolean ready)
        {
            this.state = state;
            this.ready = ready;
        }

        @Override protected boolean isLoaded() { return ready; }
        @Override protected int getState() { return state; }
        @Override protected boolean isReadyToShow() { return ready; }
        @Override protected boolean canShow(Activity activity) { return ready; }
        @Override protected void loadAd() { }
        @Override protected boolean isAvailable() { return true; }
    }

    private int runs;
    private final Runnable callback = new Runnable()
    {
        @Override
        public void run()
        {
            runs++;
        }
    };

    /** Runs the callback through show, a failure and a close, and gives the run count after each. */
    private String runsAfterShowFailClose(Ad ad)
    {
        runs = 0;
        ad.showWithCallback(callback);
        // Each stage appends one digit, so "011" means no run after show, one after the failure,
        // and still one after two closes.
        String counts = "" + runs;
        ad.handleAdFailed();
        counts += runs;
        ad.handleAdClosed();
        // The second close checks that a callback that has already run is not run again.
        ad.handleAdClosed();
        return counts + runs;
    }

    @Test
    public void callbackRunsOnceAtTheMomentItsStateNames()
    {
        // For ready ads, BEFORE_SHOW and AFTER_SHOW run during showWithCallback, ON_CLOSE waits
        // for a close, and ON_CLOSE_OR_FAIL runs on the failure.
        assertEquals("111", runsAfterShowFailClose(new Ad(InterstitialState.BEFORE_SHOW, true)));
        assertEquals("111", runsAfterShowFailClose(new Ad(InterstitialState.AFTER_SHOW, true)));
        assertEquals("001", runsAfterShowFailClose(new Ad(InterstitialState.ON_CLOSE, true)));
        assertEquals("011", runsAfterShowFailClose(new Ad(InterstitialState.ON_CLOSE_OR_FAIL, true)));
        // An ad that isn't ready runs the callback during showWithCallback, whatever its state.
        assertEquals("111", runsAfterShowFailClose(new Ad(InterstitialState.ON_CLOSE, false)));
        assertEquals("111", runsAfterShowFailClose(new Ad(InterstitialState.BEFORE_SHOW, false)));
    }

    /** The action and extra names are hidden as "" in the code, so one intent answers both reads. */
    private static Intent paused(final AudioItem item)
    {
        // Every getStringExtra answers "Paused" and every getParcelableExtra answers the given
        // item, whatever the name. LocalBroadcastManager hands this very object to the receiver,
        // so the overrides are what the receiver reads.
        return new Intent("")
        {
            @Override
            public String getStringExtra(String name)
            {
                return "Paused";
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T extends Parcelable> T getParcelableExtra(String name)
            {
                return (T) item;
            }
        };
    }

    @Test
    public void audioReceiverKeepsFirstPausedItemUntilUnregistered()
    {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        InterstitialHelperBase.localBroadcastManager = manager;
        InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
        manager.registerReceiver(InterstitialHelperBase.audioReceiver, new IntentFilter(""));
        // audioPending is raised before the broadcasts; after two paused broadcasts, the first
        // item must still be the one held.
        InterstitialHelperBase.audioPending = true;

        AudioItem first = new AudioItem();
        manager.sendBroadcastSync(paused(first));
        manager.sendBroadcastSync(paused(new AudioItem()));
        assertSame(first, InterstitialHelperBase.lastAudioItem);

        InterstitialHelperBase.unregisterAudioReceiver();
        assertNull(InterstitialHelperBase.audioReceiver);
        // With audioPending raised again, an unchanged lastAudioItem shows that the receiver no
        // longer hears broadcasts.
        InterstitialHelperBase.audioPending = true;
        manager.sendBroadcastSync(paused(new AudioItem()));
        assertSame(first, InterstitialHelperBase.lastAudioItem);
        // A second unregister, with audioReceiver already null, must not throw.
        InterstitialHelperBase.unregisterAudioReceiver();
    }
}
