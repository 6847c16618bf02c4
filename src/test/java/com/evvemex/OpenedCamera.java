/*
 * Records each camera opened by id in the static last, which FakeCamera.install() clears and
 * FakeCamera.feed() reads. The open itself is left to ShadowCamera.
 */
package com.evvemex;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/** Robolectric's camera, remembering the one the code opened so a test can feed its preview frames. */
@Implements(Camera.class)
public class OpenedCamera extends ShadowCamera {
    public static Camera last;

    @Implementation
    protected static Camera open(int cameraId) {
        last = ShadowCamera.open(cameraId);
        return last;
    }
}
