package org.velreren.basecore.widget.depthimage.render;

import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * What GLImageViewRenderer draws each frame (the depth image and its placeholder): a texture that
 * the subclass uploads into mCurrentTextureId, a camera (view, projection and their product) and
 * the drawing of its own vertices. Nothing is drawn before a texture is uploaded.
 */
public abstract class GLImage {

    public final RenderProgram program;
    public int mCurrentTextureId = -1;
    public final float[] mViewMatrix = new float[16];
    public final float[] mProjectionMatrix = new float[16];
    public final float[] mMVPMatrix = new float[16];

    public GLImage(RenderProgram program) {
        this.program = program;
        setIdentity(mViewMatrix);
        setIdentity(mProjectionMatrix);
        setIdentity(mMVPMatrix);
    }

    public void setIdentity(float[] matrix) {
        Matrix.setIdentityM(matrix, 0);
    }

    /** Binds the texture to the program's sampler, sets the camera and draws; needs the program in use. */
    public void render() {
        if (mCurrentTextureId < 0) {
            return;
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mCurrentTextureId);
        GLES20.glUniform1i(program.mSamplerUniformLocation, 0);
        GLES20.glEnableVertexAttribArray(program.mPositionAttributeLocation);
        GLES20.glEnableVertexAttribArray(program.mTexCoordAttributeLocation);
        updateLookPoint();
        drawData();
    }

    /** The camera: the plain image keeps the identity matrices. */
    public void updateLookPoint() {
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mViewMatrix, 0);
        GLES20.glUniformMatrix4fv(program.mMatrixHandle, 1, false, mMVPMatrix, 0);
    }

    public abstract void drawData();

    public abstract void destroy();
}
