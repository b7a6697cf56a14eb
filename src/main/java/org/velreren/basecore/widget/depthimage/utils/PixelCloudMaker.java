/*
 * Turns a texture bitmap and an optional depth bitmap into a ZBlendMesh and hands its texture
 * vertices, 3D data and indices to a DepthImage. set must run first, since it fixes the source
 * size, focus point, depth amplitude and bitmap ownership that buildBuffer reads. buildBuffer
 * picks block counts from source and view sizes, applies the depth map, scales the mesh to cover
 * the view with a hidden margin, then maps indices in slices that fit a short. With no depth map,
 * or hasDepth false, a mesh with block counts of 1 and no depth data is built instead.
 */
package org.velreren.basecore.widget.depthimage.utils;

import android.graphics.Bitmap;

import app.log3.Logger2;

import org.velreren.basecore.widget.depthimage.render.DepthImage;

public class PixelCloudMaker {

    private boolean noDepthInfo;
    public Bitmap depthmap;
    public Bitmap textureMap;
    public int fx;
    public int fy;
    public int depa;
    private boolean shouldRecycle;
    public int minPixelBlockCount;
    public int dwd;
    public int dht;
    private int viewWidth;
    private int viewHeight;
    private float scaleExtraWidthDirection = 0.05f;
    private float scaleExtraHeightDirection = 0.04f;
    private String TAG = "PixelCloudMaker";
    private static final int MAX_MESH_BLOCK_COUNT = 500;

    public PixelCloudMaker(int minPixelBlockCount) {
        this.minPixelBlockCount = minPixelBlockCount;
    }

    /**
     * Builds the mesh with one block each way and no setZInfo call, then maps every row's indices
     * into one buffer.
     */
    private void buildOrigin(DepthImage image, int usefulWidth, int usefulHeight, float zScale) {
        this.viewWidth = usefulWidth;
        this.viewHeight = usefulHeight;
        int horizontalPixelCount = dwd;
        int verticalPixelCount = dht;
        int wi = 1;
        int wj = 1;
        Logger2.log(TAG, "out block " + wi + " " + wj);
        ZBlendMesh mesh = new ZBlendMesh(horizontalPixelCount, verticalPixelCount, wi, wj, fx, fy, depa);
        java.nio.FloatBuffer vertices = mesh.mapTexture();
        image.onTextureVerticesMade(vertices);
        onDimensionChange(mesh, usefulWidth, usefulHeight);
        mesh.mapOrigin3DInfo(image);
        int cols = (short) mesh.getLinesCountInWidth();
        int rows = (short) mesh.getLinesCountInHeight();
        int meshHeight = mesh.getMeshHeight();
        int indexCountOne = (cols + 1) << 1;
        int indexCount = meshHeight * indexCountOne;
        short[][] indexesBuffer = new short[2][];
        indexesBuffer[0] = new short[indexCount];
        mesh.mapIndexesOne(image, indexesBuffer, rows - 1, 0);
    }

    /**
     * Returns a / max(2, a / view), clamped to [1, 500], so at most half the pixels: a=800,
     * view=1080 gives tmp 2 and 400; a=4000, view=1000 gives tmp 4 and 1000, clamped to 500.
     */
    private int getMeshBlockCount(int a, int view) {
        int tmp = a / view;
        tmp = tmp < 2 ? 2 : tmp;
        int blockCount = a / tmp;
        if (blockCount > MAX_MESH_BLOCK_COUNT) {
            blockCount = MAX_MESH_BLOCK_COUNT;
        } else if (blockCount < 1) {
            blockCount = 1;
        }
        return blockCount;
    }

    private void onDimensionChange(ZBlendMesh mesh, int usefulWidth, int usefulHeight) {
        this.viewHeight = usefulHeight;
        this.viewWidth = usefulWidth;

        int src_width = dwd;
        // The margin is doubled because it is cut from both sides: the default 0.05 hides 10% of
        // the width, 5% per side.
        int hidenWidth = (int) (src_width * 2 * scaleExtraWidthDirection);
        int src_height = dht;
        int hidenHeight = (int) (src_height * 2 * scaleExtraHeightDirection);

        float widthScale = 1.0f * usefulWidth / (src_width - hidenWidth);
        float heightScale = 1.0f * usefulHeight / (src_height - hidenHeight);
        // The larger scale makes the source minus its margins cover the view on both axes, and the
        // offsets center it, going negative when it overflows. Source 1000x800 in view 1080x1920:
        // hidden 100 and 64, scales 1.2 and about 2.61, so 2.61 wins, giving 2608x2086 and offsets
        // -764 and -83.
        float bestScale = widthScale > heightScale ? widthScale : heightScale;
        int ow = (int) (src_width * bestScale);
        int oh = (int) (src_height * bestScale);
        int scaleOffsetX = (usefulWidth - ow) >> 1;
        int scaleOffsetY = (usefulHeight - oh) >> 1;

        setScaleRate(mesh, usefulWidth, usefulHeight, bestScale, scaleOffsetX, scaleOffsetY);
    }

    public boolean buildBuffer(DepthImage image, int usefulWidth, int usefulHeight, float zScale, boolean hasDepth) {
        // A null depth map at set time wins over hasDepth and returns false; hasDepth false with a
        // depth map present returns true.
        if (noDepthInfo) {
            buildOrigin(image,usefulWidth, usefulHeight, zScale);
            return false;
        }

        if (!hasDepth) {
            buildOrigin(image, usefulWidth, usefulHeight, zScale);
            return true;
        }

        Bitmap zbitmap = depthmap;
        this.viewWidth = usefulWidth;
        this.viewHeight = usefulHeight;
        int horizontalPixelCount = dwd;
        int verticalPixelCount = dht;
        int wi = getMeshBlockCount(horizontalPixelCount, usefulWidth);

        int wj = 0;
        // When one axis hits the cap, the other is derived from the view aspect instead: view
        // 1080x1920 with wi 500 gives wj 1920*500/1080 = 888, which is not clamped.
        if (wi == MAX_MESH_BLOCK_COUNT) {
            wj = (viewHeight * wi) / viewWidth;
        } else {
            wj = getMeshBlockCount(verticalPixelCount, viewHeight);
            if (wj == MAX_MESH_BLOCK_COUNT) {
                wi = (viewWidth * wj) / viewHeight;
            }
        }
        Logger2.log(TAG, "out block " + wi + " " + wj);
        ZBlendMesh mesh = new ZBlendMesh(horizontalPixelCount, verticalPixelCount, wi, wj, fx, fy, depa);
        java.nio.FloatBuffer vertices = mesh.mapTexture();
        image.onTextureVerticesMade(vertices);
        // Only this path gives the depth map to the mesh; the cast to short drops any fraction of
        // zScale.
        mesh.setZInfo(zbitmap, (short) zScale);
        onDimensionChange(mesh, usefulWidth, usefulHeight);
        mesh.mapOrigin3DInfo(image);

        int cols = (short) mesh.getLinesCountInWidth();
        int rows = (short) mesh.getLinesCountInHeight();
        int meshHeight = mesh.getMeshHeight();
        int indexCountOne = (cols + 1) << 1;
        int indexCount = indexCountOne * meshHeight;

        if (indexCount > 32767) {// index count exceeds the short range, map in slices
            // s is how many rows fit in one slice below 32767 indices; the loop maps full slices
            // of s rows, then the rest. indexCountOne 1002 gives s 32, and 100 rows map as 32, 32,
            // 32 and 4, at offsets k * cols.
            int s = 32767 / indexCountOne;
            rows = rows - 1;
            short[][] indexesBuffer = new short[2][];
            indexesBuffer[0] = new short[(cols + 1) * rows * 2];
            for (int k = 0; k < rows; ) {
                int l = k + s;
                if (l < rows) {
                    mesh.mapIndexesOne(image, indexesBuffer, s, k * cols);
                    k += s;
                } else {
                    mesh.mapIndexesOne(image, indexesBuffer, rows - k, k * cols);
                    k = l;
                }
            }
        } else {
            short[][] indexesBuffer = new short[2][];
            indexesBuffer[0] = new short[indexCount];
            mesh.mapIndexesOne(image, indexesBuffer, rows - 1, 0);
        }

        return false;
    }

    public void onTextureBind() {
        // The bitmap is recycled only when set marked this object as its owner; the reference is
        // dropped either way.
        if (shouldRecycle) {
            if (textureMap != null) {
                textureMap.recycle();
            }
        }
        textureMap = null;
    }

    /**
     * Same ownership rule as onTextureBind, applied to both bitmaps.
     */
    public void recycleBitmap() {
        if (shouldRecycle) {
            if (depthmap != null) {
                depthmap.recycle();
            }
            if (textureMap != null) {
                textureMap.recycle();
            }
        }
        depthmap = null;
        textureMap = null;
    }

    /**
     * texture must be non-null, since its size becomes the source size; a null depth selects the
     * flat mesh in buildBuffer, and a focus coordinate of 0 or less falls back to the texture
     * center.
     */
    public PixelCloudMaker set(Bitmap texture, Bitmap depth, int cx, int cy, int amplitude, boolean recycle) {
        this.textureMap = texture;
        this.depthmap = depth;
        if (depth == null) {
            noDepthInfo = true;
        } else {
            noDepthInfo = false;
        }
        this.dwd = texture.getWidth();
        this.dht = texture.getHeight();
        this.depa = amplitude;
        this.fx = cx > 0 ? cx : (dwd >> 1);
        this.fy = cy > 0 ? cy : (dht >> 1);
        this.shouldRecycle = recycle;
        return this;
    }

    public void setExtraViewHidingPortion(float widthExtra, float heightExtra) {
        // Each portion is clamped to [0, 0.3]; doubled, at most 60% of a side is hidden, so the
        // divisor in onDimensionChange stays positive.
        widthExtra = widthExtra < 0 ? 0 : (widthExtra > .3f ? .3f : widthExtra);
        heightExtra = heightExtra < 0 ? 0 : (heightExtra > .3f ? .3f : heightExtra);
        this.scaleExtraWidthDirection = widthExtra;
        this.scaleExtraHeightDirection = heightExtra;
    }

    private void setScaleRate(ZBlendMesh target, int width, int height, float scale, int offsetX, int offsetY) {
        if (target != null) {
            // Offsets are divided by scale to put them in source pixels, and the source center is
            // passed with them.
            target.setScaleFator(width, height, scale, (int) (offsetX / scale), (int) (offsetY /
                    scale), dwd >> 1, dht >> 1);
        }
    }

    public Bitmap getDepthBitmap() {
        return depthmap;
    }

    public Bitmap getOriginBitmap() {
        return textureMap;
    }

    public void setOrigin(Bitmap orgnize) {
        textureMap = orgnize;
    }

    public boolean shouldRecycle() {
        return shouldRecycle;
    }
}
