/* Stand-in for the unserved Baidu face SDK: a view a CameraImageSource shows its camera preview on. */
package com.baidu.aip.face;

public interface PreviewView {
}
