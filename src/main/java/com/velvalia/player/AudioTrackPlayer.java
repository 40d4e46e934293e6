/*
 * Plays synthesized PCM speech through an Android AudioTrack in streaming mode, as the player that
 * TTSPlayer creates for each utterance. prepare must run first. It reads the engine's output code
 * through the owning TTSPlayer, chooses a PCM encoding and sample rate, sizes the chunk array and
 * creates the track. write, setVolume, start and pause act on the track only after it exists, and
 * stop halts and releases it.
 */
package com.velvalia.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public final class AudioTrackPlayer extends AbstractPlayer {
	
	/**
	 * Null until prepare runs; while it is null, write returns 0 and the other calls do nothing.
	 */
	private AudioTrack audioTrack = null;
	int markerCount = 0;

	public AudioTrackPlayer(RingBuffer buf, TTSPlayer p) {
		super(buf, p);
	}

	@Override
	public final int prepare() {
		// 检查输出音频参数，AudioTrack播放中使用PCM音频格式
		com.velvalia.ejtts.d result = new com.velvalia.ejtts.d();
		
		String arg0 = "", arg1 = "", arg2 = "", arg3 = "", arg4 = "", arg5 = "";
		int nResult = -1;
		// These defaults stay when a case does not override them; code 1, for example, gives 8-bit
		// PCM at 8000 Hz, and code 12 keeps both defaults.
		int format = 4;
		int samplerate = 8000;
		// The output code is looked up with the handle stored by TTSPlayer.init. A nonzero return,
		// or any unknown code, gives 16-bit PCM at 16000 Hz; code 6 gives 16-bit PCM at 11025 Hz.
		if (0 == (nResult = super.player.getParam(result, player.getOutputParam().a))) {
			switch ((int) result.a) {
			case 0:
			case 4:
				format = AudioFormat.ENCODING_PCM_16BIT;
				samplerate = 16000;
				break;
			case 1:
			case 13:
			case 14:
				format = AudioFormat.ENCODING_PCM_8BIT;
				break;
			case 2:
				format = AudioFormat.ENCODING_PCM_16BIT;
				break;
			case 3:
				format = AudioFormat.ENCODING_PCM_8BIT;
				samplerate = 16000;
				break;
			case 5:
				format = AudioFormat.ENCODING_PCM_8BIT;
				samplerate = 11025;
				break;
			case 6:
				format = AudioFormat.ENCODING_PCM_16BIT;
				samplerate = 11025;
				break;
			case 7:
				format = AudioFormat.ENCODING_PCM_8BIT;
				samplerate = 22050;
				break;
			case 8:
				format = AudioFormat.ENCODING_PCM_16BIT;
				samplerate = 22050;
				break;
			case 9:
				format = AudioFormat.ENCODING_PCM_8BIT;
				samplerate = 44100;
				break;
			case 10:
				format = AudioFormat.ENCODING_PCM_16BIT;
				samplerate = 44100;
				break;
			case 11:
				samplerate = 6000;
				break;
			case 12:
				break;
			default:
				format = AudioFormat.ENCODING_PCM_16BIT;
				samplerate = 16000;
				break;
			}
		} else {
			format = AudioFormat.ENCODING_PCM_16BIT;
			samplerate = 16000;
		}

		// These strings are only logged, and arg4 reads bufferSize before it is recomputed below.
		arg0 = AudioManager.STREAM_MUSIC + "";
		arg2 = AudioFormat.CHANNEL_OUT_MONO + "";
		arg1 = samplerate + "";
		arg3 = format + "";
		arg4 = bufferSize * 2 + "";
		arg5 = AudioTrack.MODE_STREAM + "";

		Log.d(tag, "arg0 : " + arg0);
		Log.d(tag, "arg1 : " + arg1);
		Log.d(tag, "arg2 : " + arg2);
		Log.d(tag, "arg3 : " + arg3);
		Log.d(tag, "arg4 : " + arg4);
		Log.d(tag, "arg5 : " + arg5);

		// The platform minimum for this rate and format sets the chunk size, while the track
		// itself is given four times that size.
		bufferSize = AudioTrack.getMinBufferSize(samplerate,
				AudioFormat.CHANNEL_CONFIGURATION_MONO, format);
		chunk = new byte[bufferSize];
		
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, // 音频流类型
				samplerate, // 采样频率
				AudioFormat.CHANNEL_CONFIGURATION_MONO, // 音频通道
				format, // 音频数据格式
				bufferSize * 4, // 缓冲区大小
				AudioTrack.MODE_STREAM); // 音频数据加载模式
		
		// The track starts at full volume; TTSPlayer.speak then applies its stored volume through
		// setVolume.
		audioTrack.setStereoVolume(AudioTrack.getMaxVolume(),AudioTrack.getMaxVolume());
		// 设置Markder监听
		audioTrack.setPlaybackPositionUpdateListener(new PlaybackListener(this));

		return 0;
	}

	@Override
	public final int setListener(PlayerCallback l) {
		return super.setListener(l);
	}

	@Override
	public final int write(byte[] data, int size) {

		if (audioTrack != null) {
			// Passes through the platform result, either the byte count written or an AudioTrack
			// error code.
			return audioTrack.write(data, 0, size);
		} else {
			return 0;
		}
	}

	public final void setVolume(float v) {
		if (audioTrack != null) {
			audioTrack.setStereoVolume(v, v);
		}
	}

	@Override
	public final int start() {

		if (null != audioTrack) {
			// prevent from IllegalStateException : uninitialised audiotrack
			try {
				// play is called only on an initialized track; an IllegalStateException is
				// swallowed, and 0 is returned either way.
				if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
					audioTrack.play();
				}
			} catch (IllegalStateException e) {
			}
		}
		return 0;
	}

	@Override
	public final int stop() {
		// AudioTrack:停止播放但不清空面缓存中的数据
		int ret = 0;
		Log.d(tag, " >>> stop start");

		if (null != audioTrack) {
			// Only a playing track is stopped. The play state is read after stopping and returned,
			// then the track is released, so playing again needs another prepare.
			if (AudioTrack.PLAYSTATE_PLAYING == audioTrack.getPlayState()) {
				audioTrack.stop();
			}

			ret = audioTrack.getPlayState();
			audioTrack.release(); // 释放与AudioTrack相关的资源
		}

		return ret;
	}

	@Override
	protected final int pause() {

		if (null != audioTrack) {
			try {
				// Uses the same guard as start: pause runs only on an initialized track, and its
				// errors are ignored.
				if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
					audioTrack.pause();
				}
			} catch (IllegalStateException e) {
			}
		}
		return 0;
	}

}
