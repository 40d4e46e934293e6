/*
 * Empty final class, used only as a field type in Synthesizer.OutputVoiceCallback.
 */
package com.velvalia.player;

public final class PlaybackDefaults {
}
