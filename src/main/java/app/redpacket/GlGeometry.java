package app.redpacket;

/** The full-screen quad that the filters draw, and its texture coordinates. */
public final class GlGeometry {

    /** x, y of the four corners: bottom left, bottom right, top left, top right (a triangle strip). */
    public static final float[] QUAD_VERTICES = {
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f,
    };

    /** u, v of the same corners, unrotated. */
    public static final float[] TEXTURE_COORDS = {
            0f, 1f,
            1f, 1f,
            0f, 0f,
            1f, 0f,
    };

    private GlGeometry() {
    }

    /** The texture coordinates for a frame turned by rotation, then mirrored as asked. */
    public static float[] getTextureCoordinates(ImageRotation rotation, boolean flipHorizontal, boolean flipVertical) {
        // Turning the frame moves each corner's coordinates one corner on per quarter turn.
        int[] order;
        switch (rotation) {
            case ROTATION_90:
                order = new int[]{1, 3, 0, 2};
                break;
            case ROTATION_180:
                order = new int[]{3, 2, 1, 0};
                break;
            case ROTATION_270:
                order = new int[]{2, 0, 3, 1};
                break;
            default:
                order = new int[]{0, 1, 2, 3};
                break;
        }
        float[] coords = new float[8];
        for (int i = 0; i < 4; i++) {
            float u = TEXTURE_COORDS[order[i] * 2];
            float v = TEXTURE_COORDS[order[i] * 2 + 1];
            coords[i * 2] = flipHorizontal ? 1f - u : u;
            coords[i * 2 + 1] = flipVertical ? 1f - v : v;
        }
        return coords;
    }
}
