// Stand-in for the face SDK com.arcsoft.face, which is not served: a face found in a frame
// (the stand-in engine finds none).
package com.arcsoft.face;

public class FaceInfo {
}
