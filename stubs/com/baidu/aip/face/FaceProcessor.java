/* Stand-in for the unserved Baidu face SDK: the type of a frame pre-processor (the app only keeps a list of them). */
package com.baidu.aip.face;

public interface FaceProcessor {
}
