/*
 * update() runs on the frame-pool thread and copies a frame into three direct buffers under the
 * object lock. onDrawFrame runs on the GL thread, uploads them under the same lock as textures and
 * draws a full-view quad. onSurfaceCreated builds the program and textures and switches to
 * on-demand drawing. The constructor must run before the view's setRenderer, because it sets the
 * GLES 2 client version.
 */
package com.dralaren.app.feeder.util;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the latest I420 (YUV420 planar) frame: the Y, U and V planes go to three luminance
 * textures and the fragment shader turns them into RGB.
 */
public class MyRender implements GLSurfaceView.Renderer {
    /**
     * Passes each corner's position and texture coordinate straight through to the fragment
     * shader.
     */
    private static final String VERTEX = "attribute vec4 aPos;attribute vec2 aTex;varying vec2 vTex;"
            + "void main(){gl_Position=aPos;vTex=aTex;}";
    /**
     * Full-range YUV to RGB: chroma is centred by subtracting 0.5 (byte 128). For example y=0.5,
     * u=v=0.5 gives grey (0.5, 0.5, 0.5).
     */
    private static final String FRAGMENT = "precision mediump float;varying vec2 vTex;"
            + "uniform sampler2D ty,tu,tv;void main(){float y=texture2D(ty,vTex).r;"
            + "float u=texture2D(tu,vTex).r-0.5;float v=texture2D(tv,vTex).r-0.5;"
            + "gl_FragColor=vec4(y+1.402*v,y-0.344*u-0.714*v,y+1.772*u,1.0);}";
    /**
     * Order matches planes, textures and texture units 0, 1 and 2.
     */
    private static final String[] SAMPLERS = {"ty", "tu", "tv"};
    // Full-view strip, x y s t per corner; the frame's first row at the top
    private static final float[] QUAD = {-1, -1, 0, 1, 1, -1, 1, 1, -1, 1, 0, 0, 1, 1, 1, 0};
    private final GLSurfaceView view;
    /**
     * A direct buffer in native order, as GL needs for client-side vertex arrays; onDrawFrame
     * moves its position before each pointer call.
     */
    private final FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer().put(QUAD);
    private final int[] textures = new int[3];
    private final ByteBuffer[] planes = new ByteBuffer[3];
    /**
     * width and height are the frame's size, not the view's; onSurfaceChanged gets the view's.
     */
    private int program, width, height;

    public MyRender(GLSurfaceView view) {
        this.view = view;
        view.setEGLContextClientVersion(2);
    }

    /**
     * Copies one I420 frame of w x h pixels; the next draw shows it.
     */
    public synchronized void update(byte[] yuv, int w, int h) {
        // For 640×480: Y is 307200 bytes, U and V 76800 each, 460800 in all (w·h·3/2).
        int size = w * h;
        // Buffers are reallocated only on the first frame or when the size changes.
        if (planes[0] == null || w != width || h != height) {
            planes[0] = ByteBuffer.allocateDirect(size);
            planes[1] = ByteBuffer.allocateDirect(size / 4);
            planes[2] = ByteBuffer.allocateDirect(size / 4);
            width = w;
            height = h;
        }
        // off walks the planes: 0, then size, then size + size/4.
        for (int i = 0, off = 0; i < 3; off += planes[i].capacity(), i++) {
            planes[i].clear();
            // Position is reset so glTexImage2D reads each plane from its start.
            planes[i].put(yuv, off, planes[i].capacity()).position(0);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Runs again whenever the GL context is recreated, which rebuilds the program and all
        // textures.
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
        // Binding before linking fixes aPos at 0 and aTex at 1, the indices onDrawFrame uses.
        GLES20.glBindAttribLocation(program, 0, "aPos");
        GLES20.glBindAttribLocation(program, 1, "aTex");
        GLES20.glLinkProgram(program);
        GLES20.glGenTextures(3, textures, 0);
        for (int texture : textures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        // The chroma rows are w / 2 bytes, not always a multiple of 4
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        // Draw only when VideoFramePool hands over a frame
        view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        // Holding the lock keeps update from swapping planes in the middle of an upload.
        synchronized (this) {
            // Until the first frame arrives, only the cleared view shows.
            if (planes[0] == null) {
                return;
            }
            for (int i = 0; i < 3; i++) {
                // Chroma planes are half size in each dimension: 640×480 gives 320×240.
                int w = i == 0 ? width : width / 2, h = i == 0 ? height : height / 2;
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0,
                        GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, planes[i]);
                // Sampler i reads texture unit i.
                GLES20.glUniform1i(GLES20.glGetUniformLocation(program, SAMPLERS[i]), i);
            }
        }
        quad.position(0);
        // Stride 16 is 4 floats × 4 bytes; from position 0 the attribute reads x and y, from
        // position 2 it reads s and t.
        GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, 16, quad);
        quad.position(2);
        GLES20.glVertexAttribPointer(1, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(0);
        GLES20.glEnableVertexAttribArray(1);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
