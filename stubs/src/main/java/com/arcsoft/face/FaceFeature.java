// Stand-in for the face SDK com.arcsoft.face, which is not served: the feature of a face, which
// the stand-in engine never fills; a stored one is read back from its bytes.
package com.arcsoft.face;

public class FaceFeature {

    private byte[] featureData;

    public FaceFeature() {
    }

    public FaceFeature(byte[] featureData) {
        this.featureData = featureData;
    }

    public byte[] getFeatureData() {
        return featureData;
    }
}
