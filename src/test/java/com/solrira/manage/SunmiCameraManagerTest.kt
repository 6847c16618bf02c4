/*
 * Checks SunmiCameraManager against Robolectric's ShadowCamera. startPreview opens no camera by
 * itself; the camera of the requested facing opens when the surface's holder reports
 * surfaceCreated, and it then previews with the given size and rotation. The first test follows a
 * front camera from opening to release. The second shows that no camera opens when none has the
 * requested facing. In both tests stopPreview must leave manager.camera null and remove the holder
 * callbacks.
 */
package com.solrira.manage

import android.app.Activity
import android.hardware.Camera
import android.view.SurfaceView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera

@RunWith(RobolectricTestRunner::class)
class SunmiCameraManagerTest {
    /**
     * Builds camera info with only the facing set; the id passed to addCameraInfo decides which id
     * is opened for that facing.
     */
    private fun camera(facing: Int) = Camera.CameraInfo().also { it.facing = facing }

    @Test
    fun theCameraOfTheFacingOpensWithTheSurfaceAndStopsWithThePreview() {
        ShadowCamera.addCameraInfo(0, camera(Camera.CameraInfo.CAMERA_FACING_BACK))
        ShadowCamera.addCameraInfo(1, camera(Camera.CameraInfo.CAMERA_FACING_FRONT))
        val surface = SurfaceView(Robolectric.setupActivity(Activity::class.java))
        val frames = mutableListOf<Int>()
        // getInstance returns one shared manager, and each test ends with stopPreview, which
        // leaves its camera null.
        val manager = SunmiCameraManager.getInstance()
        manager.startPreview(Camera.CameraInfo.CAMERA_FACING_FRONT, surface, 640, 360, 90f) { data, _ -> frames.add(data.size) }
        assertNull(manager.camera)

        val holder = shadowOf(surface).fakeSurfaceHolder
        holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
        val camera = shadowOf(manager.camera)
        // The front camera was registered as id 1, so opening by facing must give id 1.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId())
        assertTrue(camera.isPreviewing)
        assertEquals(90, camera.displayOrientation)
        assertEquals(640, manager.camera.parameters.previewSize.width)
        // A YUV 4:2:0 frame for 640x360 is 640*360 luma bytes plus half as many again for chroma,
        // 345600 in all; the callback must get it at that length.
        camera.invokePreviewCallback(ByteArray(640 * 360 * 3 / 2))
        assertEquals(listOf(640 * 360 * 3 / 2), frames)

        manager.stopPreview()
        assertNull(manager.camera)
        assertTrue(camera.isReleased)
        assertTrue(holder.callbacks.isEmpty())
    }

    @Test
    fun withoutACameraOfTheFacingTheSurfaceOpensNone() {
        ShadowCamera.addCameraInfo(0, camera(Camera.CameraInfo.CAMERA_FACING_BACK))
        val surface = SurfaceView(Robolectric.setupActivity(Activity::class.java))
        val manager = SunmiCameraManager.getInstance()
        manager.startPreview(Camera.CameraInfo.CAMERA_FACING_FRONT, surface, 640, 360, 0f) { _, _ -> }
        val holder = shadowOf(surface).fakeSurfaceHolder
        holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
        assertNull(manager.camera)
        manager.stopPreview()
        assertTrue(holder.callbacks.isEmpty())
    }
}
