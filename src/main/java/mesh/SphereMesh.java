/*
 * Builds a textured sphere, or a part of one, as one array of x, y, z floats and a matching array
 * of u, v floats. createSphere walks latitude rows from bottom to top. In each row it emits a
 * bottom and a top vertex for every longitude column, then wraps both arrays in a MeshBuffer
 * inside a MeshGroup. A SphereMesh holds a front group, a back group and a draw mode; the
 * one-group constructor passes the same group as both, which sets sharedBuffers.
 */
package mesh;

import checks.Assertions;

public final class SphereMesh {
    public final MeshGroup back;
    public final int drawMode;
    public final MeshGroup front;
    public final boolean sharedBuffers;

    /**
     * Holds a vertex array and its texture coordinates. The constructor requires three vertex
     * floats for every two texture floats, so both arrays describe the same number of vertices.
     */
    public static final class MeshBuffer {
        public final int componentCount;

        public final int mode;

        public final float[] texCoords;

        public final float[] vertices;

        public MeshBuffer(int mode, float[] vertices, float[] texCoords, int componentCount) {
            this.mode = mode;
            // The products are taken as longs so large arrays cannot overflow int before the
            // comparison. For example, the default sphere's 15984 vertex floats and 10656 texture
            // floats both give 31968.
            Assertions.checkArgument(vertices.length * 2L == texCoords.length * 3L);
            this.vertices = vertices;
            this.texCoords = texCoords;
            this.componentCount = componentCount;
        }

        public int getVertexCount() {
            return this.vertices.length / 3;
        }
    }

    public static final class MeshGroup {
        public final MeshBuffer[] buffers;

        public MeshGroup(MeshBuffer... buffers) {
            this.buffers = buffers;
        }

        public MeshBuffer getBuffer(int index) {
            return this.buffers[index];
        }

        public int getBufferCount() {
            return this.buffers.length;
        }
    }

    /**
     * Builds a full sphere of radius 50 with 36 rows and 72 columns. Each row has 73 columns,
     * which gives 2 * 73 + 2 = 148 vertices per row and 5328 vertices in total.
     */
    public static SphereMesh createDefaultSphere(int drawMode) {
        return createSphere(50.0f, 36, 72, 180.0f, 360.0f, drawMode);
    }

    public static SphereMesh createSphere(float radius, int latitudes, int longitudes, float verticalFovDegrees,
            float horizontalFovDegrees, int drawMode) {
        Assertions.checkArgument(radius > 0.0f);
        Assertions.checkArgument(latitudes >= 1);
        Assertions.checkArgument(longitudes >= 1);
        Assertions.checkArgument(verticalFovDegrees > 0.0f && verticalFovDegrees <= 180.0f);
        Assertions.checkArgument(horizontalFovDegrees > 0.0f && horizontalFovDegrees <= 360.0f);
        float verticalFov = (float) Math.toRadians(verticalFovDegrees);
        float horizontalFov = (float) Math.toRadians(horizontalFovDegrees);
        float latitudeStep = verticalFov / latitudes;
        float longitudeStep = horizontalFov / longitudes;
        // Uses one more column than there are longitudes, so the last column closes the band
        // exactly at horizontalFov. Each row holds two vertices per column plus the two repeated
        // ones.
        int columns = longitudes + 1;
        int vertexCount = (columns * 2 + 2) * latitudes;
        float[] vertices = new float[vertexCount * 3];
        float[] texCoords = new float[vertexCount * 2];
        int vertexIndex = 0;
        int texCoordIndex = 0;
        for (int row = 0; row < latitudes; row++) {
            float halfVerticalFov = verticalFov / 2.0f;
            // Latitudes run from minus half verticalFov to plus half of it. With 180 degrees and
            // 36 rows, row 0 spans -90 to -85 degrees.
            float bottomLatitude = row * latitudeStep - halfVerticalFov;
            float topLatitude = (row + 1) * latitudeStep - halfVerticalFov;
            for (int column = 0; column < columns; column++) {
                for (int side = 0; side < 2; side++) {
                    float latitude;
                    if (side == 0) {
                        latitude = bottomLatitude;
                    } else {
                        latitude = topLatitude;
                    }
                    float longitude = column * longitudeStep;
                    double radiusValue = radius;
                    // Shifting by pi minus half the horizontal field centres the covered arc on
                    // the angle pi, where sin is 0 and cos is -1. So the middle column lies at x =
                    // 0 on the negative z side. With 360 degrees the angle runs from 0 to 2 pi.
                    double longitudeAngle = longitude + 3.1415927f - horizontalFov / 2.0f;
                    double ringRadius = Math.sin(longitudeAngle) * radiusValue;
                    double latitudeAngle = latitude;
                    // The cos(latitude) factor shrinks each ring toward the poles, while y depends
                    // on latitude alone.
                    vertices[vertexIndex++] = -(float) (ringRadius * Math.cos(latitudeAngle));
                    vertices[vertexIndex++] = (float) (radiusValue * Math.sin(latitudeAngle));
                    vertices[vertexIndex++] = (float) (radiusValue * Math.cos(longitudeAngle) * Math.cos(latitudeAngle));
                    // u runs from 0 at the first column to 1 at the last. v runs from 0 at the
                    // bottom edge of the first row to 1 at the top edge of the last row.
                    texCoords[texCoordIndex++] = longitude / horizontalFov;
                    texCoords[texCoordIndex++] = (row + side) * latitudeStep / verticalFov;
                    // Repeat the first and last vertex of each strip so that the strips can be joined.
                    if (column == 0 && side == 0 || column == longitudes && side == 1) {
                        System.arraycopy(vertices, vertexIndex - 3, vertices, vertexIndex, 3);
                        vertexIndex += 3;
                        System.arraycopy(texCoords, texCoordIndex - 2, texCoords, texCoordIndex, 2);
                        texCoordIndex += 2;
                    }
                }
            }
        }
        MeshBuffer buffer = new MeshBuffer(0, vertices, texCoords, 1);
        return new SphereMesh(new MeshGroup(buffer), drawMode);
    }

    public SphereMesh(MeshGroup meshGroup, int drawMode) {
        this(meshGroup, meshGroup, drawMode);
    }

    /**
     * sharedBuffers compares references, so two distinct groups with equal contents do not count
     * as shared.
     */
    public SphereMesh(MeshGroup front, MeshGroup back, int drawMode) {
        this.front = front;
        this.back = back;
        this.drawMode = drawMode;
        this.sharedBuffers = front == back;
    }
}
