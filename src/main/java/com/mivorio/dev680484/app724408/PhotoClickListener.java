/*
 * Single-method callback that takes the position of a clicked item.
 */
package com.mivorio.dev680484.app724408;

public interface PhotoClickListener
{
    void onItemClick(int position);
}
