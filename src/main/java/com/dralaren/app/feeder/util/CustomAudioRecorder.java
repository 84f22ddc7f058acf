/*
 * StartRecord starts a thread that opens the microphone and keeps filling one 640-byte array,
 * passing each fill to the listener with the count read. StopRecord clears the flag and joins; the
 * loop ends after its current read.
 */
package com.dralaren.app.feeder.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Records the microphone (16-bit mono 8 kHz) on its own thread and hands each chunk to the
 * listener.
 */
public class CustomAudioRecorder {
    private static final int RATE = 8000;
    private final AudioRecordResult result;
    /**
     * Volatile: written by the caller's thread, read by the recording loop.
     */
    private volatile boolean recording;
    private Thread thread;

    public interface AudioRecordResult {
        void AudioRecordData(byte[] data, int len);
    }

    public CustomAudioRecorder(AudioRecordResult result) {
        this.result = result;
    }

    public void StartRecord() {
        if (recording) {
            return;
        }
        recording = true;
        thread = new Thread(this::record, "CustomAudioRecorder");
        thread.start();
    }

    public void StopRecord() {
        if (thread == null) {
            return;
        }
        recording = false;
        // There is no interrupt, so the join waits for the current read to return.
        try {
            thread.join();
        } catch (InterruptedException ignored) {
        }
        thread = null;
    }

    private void record() {
        int size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size * 2);
        // 8000 samples/s × 2 bytes × 0.04 s = 640 bytes, that is 320 samples.
        byte[] data = new byte[640]; // 40 ms
        recorder.startRecording();
        while (recording) {
            // The same array is reused for every chunk, so a listener that keeps the data must
            // copy it before returning; len is read's return value.
            result.AudioRecordData(data, recorder.read(data, 0, data.length));
        }
        recorder.stop();
        recorder.release();
    }
}
