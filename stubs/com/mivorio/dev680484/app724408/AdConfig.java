// Stand-in for the ad service's settings, which are not rebuilt: only the banner size the app names.
package com.mivorio.dev680484.app724408;

public final class AdConfig
{
    public enum Size
    {
        CONTENT
    }
}
