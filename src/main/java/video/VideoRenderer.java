/*
 * Renders a looping player's video through OpenGL ES 2.0. onSurfaceCreated makes an external
 * texture, a SurfaceTexture over it and a Surface for the player to decode into. Both setPlayer
 * and onSurfaceCreated call attachSurface, so whichever of player and surface arrives second hands
 * the surface to the player. The frame callback only sets a flag under the object's lock.
 * onDrawFrame, on the GL thread, then latches the newest frame and its transform and draws the
 * texture on a full-screen strip, sized by the last resize.
 */
package video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.view.Surface;

import com.google.android.exoplayer2.ExoPlayer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the player's video over the whole surface: the player decodes into a SurfaceTexture bound
 * to an external GL texture, and each frame draws that texture on a full-screen quad.
 */
public class VideoRenderer implements PlayerRenderer, SurfaceTexture.OnFrameAvailableListener {

    /**
     * Positions pass through unchanged, while texture coordinates go through uTexMatrix, the
     * SurfaceTexture's transform, so any crop or flip of the decoded frame is applied per vertex.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uTexMatrix;\n"
                    + "attribute vec4 aPosition;\n"
                    + "attribute vec4 aTexCoord;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = aPosition;\n"
                    + "  vTexCoord = (uTexMatrix * aTexCoord).xy;\n"
                    + "}\n";

    /**
     * The extension line must come first, and samplerExternalOES is needed because the texture is
     * bound to GL_TEXTURE_EXTERNAL_OES, which a plain sampler2D cannot read.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "uniform samplerExternalOES uTexture;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(uTexture, vTexCoord);\n"
                    + "}\n";

    /** x, y, s, t for the four corners of a triangle strip covering the screen. */
    private static final float[] QUAD = {
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f,
    };

    /**
     * A direct buffer in native byte order, because GL reads it outside the Java heap; it holds 16
     * floats, interleaved as 4 per vertex.
     */
    private final FloatBuffer quad;
    /**
     * Filled by getTransformMatrix each time a frame is latched; between new frames the last
     * transform is reused.
     */
    private final float[] texMatrix = new float[16];

    private ExoPlayer player;
    /**
     * surface and surfaceTexture are replaced together in onSurfaceCreated and read under this
     * object's lock.
     */
    private Surface surface;
    private SurfaceTexture surfaceTexture;
    /**
     * Set by onFrameAvailable, which may run off the GL thread, and cleared on the GL thread after
     * updateTexImage.
     */
    private boolean frameAvailable;
    /**
     * Stays 0 when a shader fails to compile or the program fails to link; onDrawFrame then only
     * clears the screen to black.
     */
    private int program;
    private int textureId;
    private int width;
    private int height;

    public VideoRenderer(Context context) {
        // 16 floats times Float.BYTES (4) gives 64 bytes.
        quad = ByteBuffer.allocateDirect(QUAD.length * Float.BYTES)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // put leaves the position at 16, so it is rewound before GL reads the buffer.
        quad.put(QUAD).position(0);
    }

    @Override
    public synchronized void setPlayer(ExoPlayer player) {
        this.player = player;
        // Does nothing until onSurfaceCreated has made the surface; that method calls
        // attachSurface again.
        attachSurface();
    }

    @Override
    public synchronized void resize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Gives the player the decoding surface, on the player's own thread, once both exist. */
    private void attachSurface() {
        // Copied into locals because the posted task runs later on another thread, after the
        // fields may have changed.
        final ExoPlayer target = player;
        final Surface videoSurface = surface;
        if (target == null || videoSurface == null) {
            return;
        }
        // Posted to the player's application looper because ExoPlayer is called only from that
        // thread.
        new Handler(target.getApplicationLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.setVideoSurface(videoSurface);
            }
        });
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        // The external target is required because the SurfaceTexture fills this texture from the
        // decoder's buffers.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        program = createProgram();

        // Taken because setPlayer and onFrameAvailable may run on other threads at the same time.
        synchronized (this) {
            // On a repeated onSurfaceCreated, for example after the GL context is recreated, the
            // previous pair is released before the new one replaces it, and the player is given
            // the new surface.
            if (surface != null) {
                surface.release();
                surfaceTexture.release();
            }
            surfaceTexture = new SurfaceTexture(textureId);
            surfaceTexture.setOnFrameAvailableListener(this);
            surface = new Surface(surfaceTexture);
            // Cleared so the new texture is not latched before its first frame arrives.
            frameAvailable = false;
            attachSurface();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        resize(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (this) {
            // updateTexImage must run on the thread whose GL context owns the texture, which is
            // this draw thread; the flag limits it to one latch per new frame.
            if (frameAvailable && surfaceTexture != null) {
                surfaceTexture.updateTexImage();
                surfaceTexture.getTransformMatrix(texMatrix);
                frameAvailable = false;
            }
            // Read under the lock so width and height are not mixed from two resize calls.
            GLES20.glViewport(0, 0, width, height);
        }
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (program == 0) {
            return;
        }
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        // Position 0 starts at x,y and position 2 at s,t, both with a 16-byte stride; for example,
        // the second vertex gives position (1,-1) and texture coordinate (1,0).
        quad.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 4 * Float.BYTES, quad);
        GLES20.glEnableVertexAttribArray(position);
        quad.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 4 * Float.BYTES, quad);
        GLES20.glEnableVertexAttribArray(texCoord);
        // Not transposed, because getTransformMatrix yields a column-major matrix as GL expects.
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // Sampler unit 0 matches the GL_TEXTURE0 activated above.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
        // Four vertices as a triangle strip make two triangles covering clip space from -1 to 1.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Disabled afterwards so later draws on this context do not read these arrays.
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }

    @Override
    public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {
        frameAvailable = true;
    }

    /**
     * Returns 0 when either shader fails to compile or the link fails, deleting the failed
     * program.
     */
    private static int createProgram() {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        if (vertex == 0 || fragment == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    /**
     * Returns 0 when compilation fails, deleting the shader.
     */
    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
