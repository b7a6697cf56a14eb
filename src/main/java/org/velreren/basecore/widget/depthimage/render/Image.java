/*
 * Draws a single textured quad, used by the renderer as a placeholder bitmap. A two-bit state
 * tracks whether a bitmap was set (1) and the view size is known (2). When both are present,
 * bindTexture uploads the bitmap, fits the quad's corners to the view for CENTER_INSIDE or
 * CENTER_CROP, and builds the interleaved vertex buffer that drawData reads. destroy clears only
 * the size bit, so the next bind waits for onDimensionChange.
 */
package org.velreren.basecore.widget.depthimage.render;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.widget.ImageView;

import app.log3.Logger2;

import java.nio.FloatBuffer;

import org.velreren.basecore.widget.depthimage.utils.VerticesHandle;

/**
 * This is used for the iamge buffer
 *
 * @hide
 */
public class Image extends GLImage {

    public final static String LOG_TAG = "GLImageView-Image";
    /**
     * Four vertices as x, y, z, u, v in triangle-strip order: top-left, bottom-left, top-right,
     * bottom-right. remapVertices overwrites x and y; z and the texture coordinates stay fixed.
     */
    public float[] vertices =  //
            // x y z       texture coord
            new float[]{-1, 1, -3, 0, 0,//
                    -1, -1, -3, 0, 1,//
                    1, 1, -3, 1, 0,//
                    1, -1, -3, 1, 1,};
    public Bitmap texture;
    public FloatBuffer buffer;

    public ImageView.ScaleType scaleType;

    public int state = 0; // bit 1: image set, bit 2: surface sized; 3 means ready
    /**
     * bwd/bht are the bitmap's pixel sizes; dwd/dht are the view size, never below 1.
     */
    public int bwd;
    public int bht;
    public int dwd;
    public int dht;
    public boolean shouldRecycle;

    public Image(RenderProgram program) {
        super(program);
    }


    private void bindTexture() {
        if (texture != null && !texture.isRecycled()) {
            int textureHandle[] = new int[1];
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
                    GLES20.GL_REPEAT);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
                    GLES20.GL_REPEAT);
            // Load the bitmap into the bound texture.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, texture, 0);
            mCurrentTextureId = textureHandle[0];
            Logger2.debug(LOG_TAG, "Set Bitmap: texture genearated " + mCurrentTextureId);
            // Bitmap corners in pixels, in the same order as the vertices: (0,0), (0,bht),
            // (bwd,0), (bwd,bht).
            float[] aabbs = new float[]{0, 0, 0, bht, bwd, 0, bwd, bht};
            remapVertices(aabbs);
            // The buffer is built after remapping so that it holds the fitted positions.
            this.buffer = VerticesHandle.createFloatBuffer(vertices);
            // After recycling, texture is null, so later bind attempts create no new texture.
            if (this.shouldRecycle){
                texture.recycle();
                texture = null;
            }
        }
    }

    /**
     * ORs in the new bit and reports whether both bits are now set; passing 0 only tests the
     * state.
     */
    private synchronized boolean checkState(int newstate) {
        this.state = this.state | newstate;
        return this.state == 3;

    }

    public void buildTexture() {
        if (checkState(0)) {
            bindTexture();
        }
    }

    @Override
    public void drawData() {
        this.buffer.position(0);
        // Prepare the triangle coordinate data
        GLES20
                .glVertexAttribPointer(program.mPositionAttributeLocation, 3,
                        GLES20.GL_FLOAT, false, 5 * 4,
                        this.buffer);
        // The same buffer, offset by 3 floats and stepped by 20 bytes, feeds the texture
        // coordinates.
        buffer.position(3);
        GLES20
                .glVertexAttribPointer(program.mTexCoordAttributeLocation, 2,
                        GLES20.GL_FLOAT, false, 5 * 4,
                        this.buffer);
        // 20 floats / 5 per vertex = 4 vertices, one quad as a triangle strip.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertices.length / 5);

    }

    @Override
    public void destroy() {
        this.state = this.state & ~2; // recycle the placeholder
    }


    private void remapVertices(float[] mappings) {
        boolean scaleInside = false;
        // Other scale types leave the default quad, which spans x and y from -1 to 1.
        if (this.scaleType == ImageView.ScaleType.CENTER_INSIDE) {
            scaleInside = true;
        } else if (this.scaleType != ImageView.ScaleType.CENTER_CROP) {
            return; // invalid scaletype, return
        }

        float dwr = (float) dwd / (float) bwd;
        float dhr = (float) dht / (float) bht;
        float resizeRatio = 1;
        if (scaleInside) {
            // Inside fits the whole bitmap using the smaller ratio and never enlarges it; crop
            // fills the view using the larger ratio.
            resizeRatio = dwr < dhr ? dwr : dhr;
            if (resizeRatio > 1) {
                resizeRatio = 1;// just draw
            }
        } else {
            resizeRatio = dwr > dhr ? dwr : dhr;
        }
        Matrix matrix = new Matrix();
        // Centres the bitmap on the origin, then scales so that half the view size maps to 1 and
        // flips y, since bitmap rows grow downward. Example: a 200x100 bitmap in a 400x400 view
        // gives ratios 2 and 4. Inside caps the ratio at 1 and yields x in ±0.5, y in ±0.25; crop
        // uses 4 and yields x in ±2, y in ±1.
        matrix.setTranslate(-(bwd >> 1), -(bht >> 1));
        matrix.postScale(resizeRatio / (dwd >> 1), -resizeRatio / (dht >> 1));
        matrix.mapPoints(mappings);
        for (int i = 0, i2 = 0; i < vertices.length; i += 5, i2 += 2) {
            this.vertices[i] = mappings[i2];
            this.vertices[i + 1] = mappings[i2 + 1];
        }
    }

    public void onDimensionChange(int width, int height) {
        // Sizes below 1 are raised to 1.
        dht = height < 1 ? 1 : height;
        dwd = width < 1 ? 1 : width;
        if (checkState(2)) {
            bindTexture();
        }
    }

    public void setImage(Bitmap image, ImageView.ScaleType scaleType, boolean shouldRecycle) {
        if (image != null) {
            this.scaleType = scaleType;
            this.shouldRecycle = shouldRecycle;
            this.texture = image;
            bwd = image.getWidth();
            bht = image.getHeight();
            if (checkState(1)) {
                this.bindTexture();
            }
        }
    }

}
