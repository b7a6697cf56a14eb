/*
 * Owns the GLES 2.0 shader program shared by the depth image and the placeholder. The vertex
 * shader transforms a_position by uMVPMatrix and passes a_texCoord through, and the fragment
 * shader samples u_sampler. The constructor configures the GLSurfaceView, setup compiles and links
 * the shaders on the GL thread and caches attribute and uniform locations, and prepareRender
 * clears the frame and activates the program at the start of each draw.
 */
package org.velreren.basecore.widget.depthimage.render;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import app.log3.Logger2;

public class RenderProgram {

    public int mProgram = 0;
    public int mPositionAttributeLocation;
    public int mTexCoordAttributeLocation;
    public int mSamplerUniformLocation;
    public int mMatrixHandle;

    private String mVertexShader = "attribute vec4 a_position;"
            + "uniform mat4 uMVPMatrix;" + "attribute vec2 a_texCoord;"
            + "varying highp vec2 v_texCoord;" + "void main(void) {"
            + "    v_texCoord = a_texCoord;"
            + "    gl_Position = uMVPMatrix * a_position;" + "}";

    private String mFragmentShader = "\t\tprecision mediump float;       "
            + "uniform lowp sampler2D u_sampler;       "
            + "varying highp vec2 v_texCoord;       " + "void main(void) {"
            + "            gl_FragColor = texture2D(u_sampler, v_texCoord);"
            + "       }";

    /**
     * GLSurfaceView requires the client version and config chooser to be set before setRenderer;
     * the config asks for 8-bit RGBA, a 16-bit depth buffer and no stencil.
     */
    public RenderProgram(GLSurfaceView mGLSurfaceView) {
        mGLSurfaceView.setEGLContextClientVersion(2);
        mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);

    }

    public void prepareRender() {
        // LEQUAL lets a fragment at equal depth overwrite an earlier one; the clear colour is
        // fully transparent black.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthFunc(GLES20.GL_LEQUAL);
        GLES20.glClearColor(0.0f, 0f, 0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
                | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glUseProgram(mProgram);

    }

    private int createProgram() {
        int program = GLES20.glCreateProgram();
        int vshader = getShader(GLES20.GL_VERTEX_SHADER, mVertexShader);
        int fshader = getShader(GLES20.GL_FRAGMENT_SHADER, mFragmentShader);
        // Attach shaders to program.
        GLES20.glAttachShader(program, vshader);
        GLES20.glAttachShader(program, fshader);
        GLES20.glLinkProgram(program);
        // The program is made current here as well, so calls made right after setup act on it.
        GLES20.glUseProgram(program);
        return program;
    }

    private int getShader(int type, String shaderSource) {
        int shaderHandle = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shaderHandle, shaderSource);
        GLES20.glCompileShader(shaderHandle);
        // Get the compilation status.
        final int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shaderHandle, GLES20.GL_COMPILE_STATUS,
                compileStatus, 0);
        // If the compilation failed, log the error.
        if (compileStatus[0] == 0) {
            Logger2.error("opengl", "Could not compile shader");
            String log = GLES20.glGetShaderInfoLog(shaderHandle);
            Logger2.error("opengl", log);
            Logger2.error("opengl", shaderSource);
        }
        return shaderHandle;
    }

    public void setup() {
        mProgram = createProgram();
        // Locations are valid only for this program and are re-read each time setup creates a new
        // one, as onSurfaceCreated does.
        mPositionAttributeLocation = GLES20.glGetAttribLocation(mProgram,
                "a_position");
        mTexCoordAttributeLocation = GLES20.glGetAttribLocation(mProgram,
                "a_texCoord");
        mSamplerUniformLocation = GLES20.glGetUniformLocation(mProgram,
                "u_sampler");
        // Back-face culling is then enabled, so triangles wound clockwise on screen, under the
        // default front face, are not drawn.
        mMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");


        // Use culling to remove back faces.
        GLES20.glEnable(GLES20.GL_CULL_FACE);
    }

}
