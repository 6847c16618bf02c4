/*
 * Stand-in for the unserved Baidu face SDK: frames from the host's camera (android.hardware.Camera preview callbacks,
 * NV21) turned into ARGB ImageFrames for a FaceDetectManager. Facing 0 is the back camera, 1 the front one.
 */
package com.baidu.aip.face;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;

import com.baidu.aip.ImageFrame;

import java.io.IOException;
import java.util.List;

public class CameraImageSource {
    private static final int WANTED_WIDTH = 640;
    private static final int WANTED_HEIGHT = 480;

    private final int facing;
    private final CameraControl cameraControl = new CameraControl();
    private FrameListener frameListener;

    interface FrameListener {
        void onFrame(ImageFrame frame);
    }

    public CameraImageSource(Context context) {
        this(context, Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public CameraImageSource(Context context, int cameraFacing) {
        this.facing = cameraFacing;
    }

    public void setPreviewView(PreviewView previewView) {
        cameraControl.setPreviewView(previewView);
    }

    public CameraControl getCameraControl() {
        return cameraControl;
    }

    void setFrameListener(FrameListener listener) {
        frameListener = listener;
    }

    void start() {
        cameraControl.open();
    }

    void stop() {
        cameraControl.close();
    }

    /** Drives the camera: opens the one of the asked facing, shows its preview and hands its frames on. */
    public final class CameraControl {
        private PreviewView previewView;
        private Camera camera;
        private int width;
        private int height;

        private CameraControl() {
        }

        public void setPreviewView(PreviewView previewView) {
            this.previewView = previewView;
            if (camera != null) {
                attachPreview();
            }
        }

        void open() {
            if (camera != null) {
                return;
            }
            int count = Camera.getNumberOfCameras();
            if (count == 0) {
                return;
            }
            int id = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == facing) {
                    id = i;
                    break;
                }
            }
            try {
                camera = Camera.open(id);
            } catch (RuntimeException e) {
                camera = null;
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            if (sizes != null && !sizes.isEmpty()) {
                Camera.Size chosen = sizes.get(0);
                for (Camera.Size size : sizes) {
                    if (size.width == WANTED_WIDTH && size.height == WANTED_HEIGHT) {
                        chosen = size;
                    }
                }
                parameters.setPreviewSize(chosen.width, chosen.height);
                try {
                    camera.setParameters(parameters);
                } catch (RuntimeException e) {
                    // The camera keeps its own preview size.
                }
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            width = size.width;
            height = size.height;
            camera.setPreviewCallback((data, cam) -> onPreviewFrame(data));
            attachPreview();
            camera.startPreview();
        }

        void close() {
            if (camera == null) {
                return;
            }
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }

        private void attachPreview() {
            if (!(previewView instanceof TexturePreviewView)) {
                return;
            }
            TextureView textureView = ((TexturePreviewView) previewView).getTextureView();
            if (textureView.isAvailable()) {
                setTexture(textureView.getSurfaceTexture());
                return;
            }
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture texture, int w, int h) {
                    setTexture(texture);
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int w, int h) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                }
            });
        }

        private void setTexture(SurfaceTexture texture) {
            if (camera == null) {
                return;
            }
            try {
                camera.setPreviewTexture(texture);
            } catch (IOException e) {
                // No preview shown; frames still arrive.
            }
        }

        private void onPreviewFrame(byte[] nv21) {
            FrameListener listener = frameListener;
            if (listener == null || nv21 == null || width <= 0 || height <= 0
                    || nv21.length < width * height * 3 / 2) {
                return;
            }
            listener.onFrame(new ImageFrame(nv21ToArgb(nv21, width, height), width, height));
        }
    }

    /** NV21 (Y plane, then interleaved V/U at half resolution) to packed ARGB, BT.601. */
    static int[] nv21ToArgb(byte[] nv21, int width, int height) {
        int[] argb = new int[width * height];
        int frameSize = width * height;
        for (int y = 0; y < height; y++) {
            int uvRow = frameSize + (y >> 1) * width;
            for (int x = 0; x < width; x++) {
                int yy = Math.max(0, (nv21[y * width + x] & 0xff) - 16);
                int uvIndex = uvRow + (x & ~1);
                int v = (nv21[uvIndex] & 0xff) - 128;
                int u = (nv21[uvIndex + 1] & 0xff) - 128;
                int y1192 = 1192 * yy;
                int r = clamp((y1192 + 1634 * v) >> 10);
                int g = clamp((y1192 - 833 * v - 400 * u) >> 10);
                int b = clamp((y1192 + 2066 * u) >> 10);
                argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return argb;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(255, value);
    }
}
