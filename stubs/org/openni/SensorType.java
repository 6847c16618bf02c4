/* Stand-in for the unserved OpenNI SDK: the sensors of a depth camera. */
package org.openni;

/**
 * OpenNI also has IR.
 */
public enum SensorType {
    DEPTH,
    COLOR
}
