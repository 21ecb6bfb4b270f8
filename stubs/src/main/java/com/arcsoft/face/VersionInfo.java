// Stand-in for the face SDK com.arcsoft.face, which is not served: the engine version, which the
// stand-in engine never fills.
package com.arcsoft.face;

public class VersionInfo {
}
