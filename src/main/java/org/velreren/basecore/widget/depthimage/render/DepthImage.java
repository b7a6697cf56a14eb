/*
 * Holds the mesh, texture and rotation state of a depth-displaced image and draws it with the
 * shared RenderProgram. buildVertices resets the index lists, matrices and angles and asks a
 * PixelCloudMaker to build buffers; vertex, texture-coordinate and index buffers are stored by the
 * on...Made methods and later read by drawIndex. Touch input enters through updateRotation, which
 * stores the committed angle pair in rotateXPre/rotatYPre and deltafX/deltafY. updateLookPoint
 * turns those values into the view and MVP matrices. Changing a range through the setters rebuilds
 * the RotationMap while keeping its anti-shake setting.
 */
package org.velreren.basecore.widget.depthimage.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.view.MotionEvent;

import app.log3.Logger2;

import java.nio.FloatBuffer;
import java.util.LinkedList;

import org.velreren.basecore.widget.depthimage.utils.IndexBuffer;
import org.velreren.basecore.widget.depthimage.utils.PixelCloudMaker;
import org.velreren.basecore.widget.depthimage.utils.RotationMap;
import org.velreren.basecore.widget.depthimage.utils.VerticesHandle;

/**
 * Depth image represents the model data and draw the image. the state of
 * rotation is also preserved
 *
 * @hide
 */
public class DepthImage extends GLImage {
    private static final String TAG = "GLImageView";

    /**
     * Paired with minXR/maxXR and minYR/maxYR whenever a RotationMap is built, both in the
     * constructor and in onConfigurationChanged.
     */
    private static final int MIN_ROTATE_X = 25;
    private static final int MAX_ROTATE_X = 75;
    private static final int MIN_ROTATE_Y = 35;
    private static final int MAX_ROTATE_Y = 65;

    // index buffers
    public LinkedList<IndexBuffer> indexList = new LinkedList<IndexBuffer>();
    /**
     * Index buffers for the back layer; drawData draws this list before indexList. Both lists are
     * emptied by buildVertices and refilled by onIndexesMade.
     */
    public LinkedList<IndexBuffer> indexListBack = new LinkedList<IndexBuffer>();
    public FloatBuffer mTextureBuffer; // buffer holding the texture coordinates
    public VerticesHandle handle; // buffer holding the vertices

    /**
     * Candidate angles computed by updateRotation before the change test decides whether to commit
     * them.
     */
    public double nx;
    public double ny;

    // rotate data
    public double rotateX;

    /**
     * rotateX and rotatatY are the base angles that the ACTION_UP branch adds its offsets to;
     * ACTION_MOVE and unlisted actions reset them to the committed values.
     */
    public double rotatatY;


    /**
     * Committed angles as floats; updateLookPoint uses deltafY for the eye height.
     */
    public float deltafX;

    public float deltafY;
    /**
     * Last committed angles; a new pair replaces them only when it differs by more than the small
     * threshold in updateRotation, and rotateXPre is the yaw applied in updateLookPoint.
     */
    public double rotatYPre;
    public double rotateXPre;

    /**
     * Allowed angle ranges, set by the setters and setParams; rotateXPre is passed through
     * Math.toDegrees, so X values are radians.
     */
    private double minXR = -4.2;
    private double maxXR = 4.2;
    private double minYR = -10;
    private double maxYR = 10;

    private RotationMap rotationMap;
    private int lastWindowHight;
    private int lastWindowSize;
    private float camXs;
    private float camYs;
    private float camZs;
    private float depthBackgroundSeparate;
    /**
     * Depth value passed to buildBuffer; a new value takes effect only at the next rebuild in
     * buildVertices.
     */
    private float definedFz = 112.5f;
    /**
     * Output array that rotationMap.convert fills with the mapped x and y, reused across calls.
     */
    public double[] convert = new double[2]; // storage for converted rotation output


    public DepthImage(RenderProgram program) {
        super(program);
        rotationMap = new RotationMap(MIN_ROTATE_X, MAX_ROTATE_X, minXR, maxXR, MIN_ROTATE_Y, MAX_ROTATE_Y, minYR, maxYR);
    }

    // draw the frame
    @Override
    public void drawData() {
        // The back layer is drawn before the front layer each frame.
        drawIndex(indexListBack);
        drawIndex(indexList);
    }

    /**
     * render the bitmap
     *
     * @param bitmap
     * @param recyle
     */
    public void bindTexture(final Bitmap bitmap, boolean recyle) {
        if (bitmap != null) {
            int textureHandle[] = new int[1];
            // Deletes the previous texture first so repeated binds don't leave the old texture
            // allocated on the GPU.
            if (mCurrentTextureId != 0) {
                textureHandle[0] = mCurrentTextureId;
                GLES20.glDeleteTextures(1, textureHandle, 0);
            }
            // Generate a texture.
            GLES20.glGenTextures(1, textureHandle, 0);
            // Bind to the texture in OpenGL
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]);
            // Set filtering
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // Set wrapping mode
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,
                    GLES20.GL_CLAMP_TO_EDGE);
            // Clamping to edge keeps samples at the mesh border from wrapping to the opposite side
            // of the image.
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
                    GLES20.GL_CLAMP_TO_EDGE);
            // Load the bitmap into the bound texture.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            // Set texture sample index
            mCurrentTextureId = textureHandle[0];
            Logger2.debug(TAG, "Set Bitmap: texture genearated " + mCurrentTextureId);
            // Recycling comes after texImage2D has uploaded the pixels, since the bitmap's data is
            // not needed afterwards.
            if (recyle) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Rebuilds only when data is true or the size differs from the last build; for example, the
     * first call at 1080x1920 always rebuilds because the stored size starts at 0, while a repeat
     * call at the same size with data false does nothing.
     */
    public void buildVertices(PixelCloudMaker pixelCloudMaker, int width, int height, boolean data) {
        // data has changed, or size has changed
        if (data || width != this.lastWindowSize || height != this.lastWindowHight) {
            lastWindowHight = height;
            lastWindowSize = width;
            // The lists are emptied before building so buffers added afterwards through
            // onIndexesMade replace the old mesh rather than adding to it.
            indexList.clear();
            indexListBack.clear();
            this.setIdentity(mViewMatrix);
            this.setIdentity(mProjectionMatrix);
            this.setIdentity(mMVPMatrix);
            pixelCloudMaker.buildBuffer(this, width, height, definedFz, true);
            pixelCloudMaker.recycleBitmap();
            // A new mesh starts unrotated: base, committed and float angles return to 0 and the
            // rotation map is reset.
            this.rotateX = 0;
            this.rotatatY = 0;
            deltafX = 0;
            deltafY = 0;
            rotateXPre = 0;
            rotatYPre = 0;
            rotationMap.reset();
        }
    }

    @Override
    public void destroy() {
        // Zeroing the id keeps a later bindTexture from deleting an already deleted texture.
        if (mCurrentTextureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{mCurrentTextureId}, 0);
            mCurrentTextureId = 0;
        }
    }

    public void onTextureVerticesMade(FloatBuffer textureBuffer) {
        mTextureBuffer = textureBuffer;
        Logger2.debug(TAG, "build vertices: onTextureVerticesMade" + mTextureBuffer.capacity());
    }

    /**
     * Wraps the vertex buffer in a VerticesHandle; drawIndex reads vertices through handle.get(),
     * and camXs is the pivot offset used by updateLookPoint.
     */
    public void onVerticesMade(FloatBuffer vertice, float camXs, float camYs, float camZs, float depthBackgroundSeparate) {
        this.handle = new VerticesHandle(vertice, camXs, camYs, camZs);
        this.camXs = camXs;
        this.camYs = camYs;
        this.camZs = camZs;
        this.depthBackgroundSeparate = depthBackgroundSeparate;
        Logger2.debug(TAG, "build vertices: onVerticesMade" + vertice.capacity());
    }

    /**
     * Null halves are skipped, so one layer may receive fewer buffers than the other.
     */
    public void onIndexesMade(IndexBuffer back, IndexBuffer front) {
        if (back != null) {
            indexListBack.add(back);
        }
        if (front != null) {
            indexList.add(front);
        }
    }

    /**
     * Each setter rebuilds the rotation map only when the value changes; the float argument is
     * compared against the stored double.
     */
    public void setMaxY(float maxy) {
        float newmaxY = maxy;
        if (maxYR != newmaxY) {
            maxYR = newmaxY;
            onConfigurationChanged();
        }
    }

    public void setMinY(float miny) {
        float newminY = miny;
        if (minYR != newminY) {
            minYR = newminY;
            onConfigurationChanged();
        }
    }

    public void setMaxX(float max) {
        float newmax = max;
        if (maxXR != newmax) {
            maxXR = newmax;
            onConfigurationChanged();
        }
    }

    public void setMinx(float mix) {
        float newmin = mix;
        if (minXR != newmin) {
            minXR = newmin;
            onConfigurationChanged();
        }
    }

    /**
     * All four ranges are applied with a single map rebuild; fz is stored regardless but only
     * affects the mesh at the next rebuild.
     */
    public void setParams(float minx, float maxx, float miny, float maxy, float fz) {
        if (minx != minXR
                || miny != minYR || maxx != maxXR || maxy != maxYR) {
            minXR = minx;
            maxXR = maxx;
            minYR = miny;
            maxYR = maxy;
            onConfigurationChanged();
        }
        this.definedFz = fz;
    }

    public void setFocusDepth(float fz) {
        this.definedFz = fz;
    }

    public void setAntiShakeEnabled(boolean antiShake) {
        rotationMap.enableAntiShake(antiShake);
    }

    @Override
    public void updateLookPoint() {
        // Eye at (0, -deltafY, 1) looking at (0, -0.66*deltafY, 0) with Y up; the eye moves
        // further than the target, so a vertical value both shifts and tilts the view. For
        // example, deltafY = 1 puts the eye at y = -1 and the target at y = -0.66.
        Matrix.setLookAtM(mViewMatrix, 0, 0, -deltafY, 1, 0, -deltafY * 0.66f, 0, 0, 1, 0);
        // Translate, rotate, translate back: this yaws the scene by rotateXPre radians around the
        // point (camXs, 0, -1) rather than around the origin.
        Matrix.translateM(mViewMatrix, 0, camXs, 0, -1);
        Matrix.rotateM(mViewMatrix, 0, (float) Math.toDegrees(rotateXPre), 0, 1.0f, 0);
        Matrix.translateM(mViewMatrix, 0, -camXs, 0, 1);
        // MVP = projection × view, uploaded to the shader's uMVPMatrix uniform; glUniform acts on
        // the program currently in use.
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mViewMatrix, 0);
        GLES20.glUniformMatrix4fv(program.mMatrixHandle, 1, false, mMVPMatrix, 0);
    }

    /**
     * Returns true when the committed angles changed and the frame should be redrawn. The
     * ACTION_UP branch adds the offsets to the base angles and clamps them; ACTION_MOVE and
     * unlisted actions copy the committed angles into the base; ACTION_CANCEL maps dx/dy through
     * rotationMap.
     */
    public boolean updateRotation(double dx, double dy, int motionEventAction) {
        switch (motionEventAction) {
            case MotionEvent.ACTION_UP:
                this.nx = rotateX + dx;
                this.ny = rotatatY + dy;
                // Clamp example: with rotateX = 1, dx = 4 and maxXR = 4.2, nx = 5 becomes 4.2.
                if (this.nx < minXR) {
                    this.nx = minXR;
                } else if (this.nx > maxXR) {
                    this.nx = maxXR;
                }
                if (this.ny < minYR) {
                    this.ny = minYR;
                } else if (this.ny > maxYR) {
                    this.ny = maxYR;
                }
                // If both axes changed by 0.001 or less, state is left untouched and the method
                // returns false.
                if (Math.abs(rotateXPre - nx) > 0.001 || Math.abs(rotatYPre - ny) > 0.001) {
                    this.rotateXPre = this.nx;
                    this.rotatYPre = this.ny;
                    this.deltafX = (float) this.rotateXPre;
                    this.deltafY = (float) this.rotatYPre;
                    return true; // indicate need to render again
                }
                break;
            case MotionEvent.ACTION_MOVE:
                this.rotateX = this.rotateXPre;
                this.rotatatY = this.rotatYPre;
                break;
            case MotionEvent.ACTION_CANCEL:
                // convert writes the mapped pair into this.convert. The result is committed as
                // given, without the clamping used in the ACTION_UP branch, and only if either
                // axis moved more than 0.0015.
                if (rotationMap.convert(dx, dy, this.convert)) {
                    if (Math.abs(this.rotateXPre - this.convert[0]) > 0.0015
                            || Math.abs(this.rotatYPre - this.convert[1]) > 0.0015) {
                        this.nx = this.convert[0];
                        this.ny = this.convert[1];
                        this.rotateXPre = this.nx;
                        this.rotatYPre = this.ny;
                        this.deltafX = (float) this.nx;
                        this.deltafY = (float) this.ny;
                        return true;
                    }
                }
                break;
            default:
                this.rotateX = this.rotateXPre;
                this.rotatatY = this.rotatYPre;
                break;
        }
        return false;
    }

    private void drawIndex(LinkedList<IndexBuffer> list) {
        for (IndexBuffer indexBuffer : list) {
            // offset is a vertex index, so the vertex buffer (3 floats per vertex) is positioned
            // at offset*3 and the texture buffer (2 floats) at offset*2. For example, offset 100
            // starts at floats 300 and 200, and the buffer's indices count from that vertex.
            int startPostion = indexBuffer.offset;
            int indicesLength = indexBuffer.size;
            FloatBuffer vertexBuffer = handle.get();
            vertexBuffer.position(startPostion * 3);
            this.mTextureBuffer.position(startPostion * 2);
            // Prepare the triangle coordinate data
            GLES20
                    .glVertexAttribPointer(program.mPositionAttributeLocation, 3,
                            GLES20.GL_FLOAT, false, 3 * 4,
                            vertexBuffer);
            GLES20
                    .glVertexAttribPointer(program.mTexCoordAttributeLocation, 2,
                            GLES20.GL_FLOAT, false, 2 * 4,
                            this.mTextureBuffer);
            // Indices are unsigned shorts, so one index buffer can reach at most 65536 vertices
            // past its offset; handle and mTextureBuffer must already be set.
            GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, indicesLength,
                    GLES20.GL_UNSIGNED_SHORT, indexBuffer.buffer);
        }
    }

    private void onConfigurationChanged() {
        // Reads the anti-shake flag before replacing the map and reapplies it to the new one.
        boolean antiShake = rotationMap != null && rotationMap.isAntiShake();
        rotationMap = new RotationMap(MIN_ROTATE_X, MAX_ROTATE_X, minXR, maxXR, MIN_ROTATE_Y, MAX_ROTATE_Y, minYR, maxYR);
        if (antiShake) {
            rotationMap.enableAntiShake(antiShake);
        }
    }
}
