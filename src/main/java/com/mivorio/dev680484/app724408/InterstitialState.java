/*
 * Int codes that InterstitialHelperBase subclasses return from getState, as the test's Ad class
 * does.
 */
package com.mivorio.dev680484.app724408;

/**
 * When an interstitial's pending action runs: before the ad shows, after it shows, when it
 * closes, or when it closes or fails to show.
 */
final class InterstitialState
{
    static final int BEFORE_SHOW = 0;
    static final int AFTER_SHOW = 1;
    static final int ON_CLOSE = 2;
    static final int ON_CLOSE_OR_FAIL = 3;
}
