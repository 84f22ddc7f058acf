package com.dralaren.app.feeder.util;

import android.opengl.GLSurfaceView;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Copies the decoded I420 frames of the live stream and hands them to MyRender, at most one per
 * frame interval, on the thread that runs start().
 */
public class VideoFramePool {
    // Frames waiting; when drawing falls behind, the oldest one is dropped
    private static final int MAX_FRAMES = 3;
    private final GLSurfaceView view;
    private final MyRender render;
    private final LinkedBlockingQueue<Frame> frames = new LinkedBlockingQueue<>();
    private volatile boolean exit;
    private long interval = 1000 / 15;

    private static class Frame {
        byte[] data;
        int width, height;
    }

    public VideoFramePool(GLSurfaceView view, MyRender render) {
        this.view = view;
        this.render = render;
    }

    public void setFrameRate(int fps) {
        interval = 1000 / fps;
    }

    public void pushBytes(byte[] data, int len, int width, int height) {
        Frame frame = new Frame();
        frame.data = Arrays.copyOf(data, len);
        frame.width = width;
        frame.height = height;
        if (frames.size() >= MAX_FRAMES) {
            frames.poll();
        }
        frames.offer(frame);
    }

    /**
     * Runs until exit(): each frame goes to the renderer, then a render is requested.
     */
    public void start() {
        try {
            while (!exit) {
                Frame frame = frames.poll(interval, TimeUnit.MILLISECONDS);
                if (frame != null) {
                    render.update(frame.data, frame.width, frame.height);
                    view.requestRender();
                    Thread.sleep(interval);
                }
            }
        } catch (InterruptedException ignored) {
        }
    }

    public void exit() {
        exit = true;
        frames.clear();
    }
}
