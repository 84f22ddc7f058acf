/*
 * AudioPlayStart starts a thread that opens an AudioTrack and keeps writing chunks taken from the
 * shared buffer. AudioPlayStop clears the flag, interrupts the take that is waiting and joins, so
 * audio has stopped when it returns.
 */
package com.dralaren.app.feeder.util;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays the PCM chunks (16-bit mono 8 kHz) queued in a CustomBuffer, on its own thread.
 */
public class AudioPlayer {
    private static final int RATE = 8000;
    private final CustomBuffer buffer;
    /**
     * Volatile: written by the caller's thread, read by the playback loop.
     */
    private volatile boolean playing;
    private Thread thread;

    public AudioPlayer(CustomBuffer buffer) {
        this.buffer = buffer;
    }

    public boolean isAudioPlaying() {
        return playing;
    }

    public void AudioPlayStart() {
        // A second start while playing is ignored, so only one thread drains the buffer.
        if (playing) {
            return;
        }
        playing = true;
        thread = new Thread(this::play, "AudioPlayer");
        thread.start();
    }

    public void AudioPlayStop() {
        if (thread == null) {
            return;
        }
        playing = false;
        // Without the interrupt, the thread would sit in RemoveData until the next chunk came and
        // only then see playing is false.
        thread.interrupt();
        try {
            thread.join();
        } catch (InterruptedException ignored) {
        }
        thread = null;
    }

    private void play() {
        int size = AudioTrack.getMinBufferSize(RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // Twice the minimum buffer gives room for jitter in chunk arrival.
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size * 2, AudioTrack.MODE_STREAM);
        track.play();
        try {
            while (playing) {
                CustomBufferData data = buffer.RemoveData();
                // Writes only the valid head.length bytes of the chunk.
                track.write(data.data, 0, data.head.length);
            }
        } catch (InterruptedException ignored) {
            // AudioPlayStop wakes the waiting take
        }
        // Reached after a clean exit or an interrupt, so the track is always released.
        track.stop();
        track.release();
    }
}
