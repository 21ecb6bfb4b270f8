// Stand-in for the face SDK com.arcsoft.face, which is not served: the similarity of two face
// features, which the stand-in engine never computes.
package com.arcsoft.face;

public class FaceSimilar {

    private float score;

    public float getScore() {
        return score;
    }
}
