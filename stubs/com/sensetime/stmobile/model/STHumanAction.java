// Stand-in for the face/beauty SDK's detection result (see STMobileHumanActionNative): the faces found, each
// with its action bits and its outline's score.
package com.sensetime.stmobile.model;

public class STHumanAction {
    private final Face[] faces;

    public STHumanAction(Face[] faces) {
        this.faces = faces;
    }

    public Face[] getFaces() {
        return faces;
    }

    public static class Face {
        private final long faceAction;
        private final Outline face;

        public Face(long faceAction, Outline face) {
            this.faceAction = faceAction;
            this.face = face;
        }

        public long getFaceAction() {
            return faceAction;
        }

        public Outline getFace() {
            return face;
        }
    }

    public static class Outline {
        private final float score;

        public Outline(float score) {
            this.score = score;
        }

        public float getScore() {
            return score;
        }
    }
}
