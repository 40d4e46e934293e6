/*
 * Logs AudioTrack position callbacks for an AudioTrackPlayer. Each marker logs markerCount ×
 * bufferSize × 4 before incrementing markerCount; with markerCount 2 and bufferSize 1024 it logs
 * 8192.
 */
package com.velvalia.player;

import android.media.AudioTrack;
import android.util.Log;

final class PlaybackListener implements AudioTrack.OnPlaybackPositionUpdateListener {
	final AudioTrackPlayer player;
	
	PlaybackListener(AudioTrackPlayer p) {
		player = p;
	}
	
	@Override
	public final void onMarkerReached(AudioTrack track) {
		Log.d(player.tag, ">>> marker reached "
				+ (long)(player.markerCount++ * player.bufferSize * 4));
	}

	@Override
	public final void onPeriodicNotification(AudioTrack track) {
		Log.d(player.tag, ">>> period read");
	}
}
