/* Stand-in for the unserved OpenNI SDK: frame pixel formats (depth in mm as 16-bit little-endian, colour as 3-byte RGB). */
package org.openni;

/**
 * OpenNI's own enum holds further formats.
 */
public enum PixelFormat {
    DEPTH_1_MM,
    RGB888
}
