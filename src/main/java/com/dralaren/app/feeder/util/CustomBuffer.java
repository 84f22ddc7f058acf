package com.dralaren.app.feeder.util;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Thread-safe queue of PCM chunks between the audio callback and AudioPlayer.
 */
public class CustomBuffer {
    private final LinkedBlockingQueue<CustomBufferData> queue = new LinkedBlockingQueue<>();

    public void addData(CustomBufferData data) {
        queue.offer(data);
    }

    /**
     * Waits for the oldest chunk and takes it.
     */
    public CustomBufferData RemoveData() throws InterruptedException {
        return queue.take();
    }

    public void ClearAll() {
        queue.clear();
    }
}
