/*
 * Playback lifecycle states: stopped, preparing, playing or paused.
 */
package com.mivorio.dev680484.app724408;

final public class PlaybackStatus {
	enum State {
		Stopped, Preparing, Playing, Paused
	};
}
