package com.solrira.manage;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class SunmiCameraManager {


    private String TAG = "SunmiCameraManager";

    private int camera_type;
    private float rotate_degree;

    private Camera camera = null;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private int previewWidth,previewHeight;
    private Camera.PreviewCallback previewCallback;

    private static SunmiCameraManager instance;
    /**
     * The class-level lock makes the lazy creation happen once, even when several threads call
     * this at the same time.
     */
    public static SunmiCameraManager getInstance()
    {
        synchronized (SunmiCameraManager.class)
        {
            if (instance==null)
                instance=new SunmiCameraManager();
        }
        return instance;
    }

    /**
     * Opens the first camera whose facing equals camera_type; if none matches, camera keeps its
     * previous value. Without an open camera nothing is set up.
     */
    private void openCamera() {
        try {
            int camera_num = Camera.getNumberOfCameras();
            Camera.CameraInfo info = new Camera.CameraInfo();
            for(int i = 0; i < camera_num; ++i)
            {
                Camera.getCameraInfo(i, info);
                if(info.facing == camera_type)
                {
                    camera = Camera.open(i);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (camera == null) {
            return;
        }
        // The cast truncates, so 90.7 becomes 90; the platform accepts only 0, 90, 180 or 270
        // here.
        camera.setDisplayOrientation((int) rotate_degree);
        Camera.Parameters params = camera.getParameters();
        params.setPreviewSize(previewWidth, previewHeight);
        params.setPictureSize(previewWidth, previewHeight);
        try {
            // A size the camera rejects leaves the camera's current parameters. The callback reads
            // frames of the asked size, so it is not set when the preview keeps another size.
            camera.setParameters(params);
        }catch (RuntimeException e){
            Camera.Size size = camera.getParameters().getPreviewSize();
            if (size.width != previewWidth || size.height != previewHeight) {
                return;
            }
        }


        camera.setPreviewCallback(previewCallback);
    }
    /**
     * The camera is opened only when the surface is created, never directly in startPreview.
     */
    SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                openCamera();
                if (camera == null) {
                    return;
                }
                camera.setPreviewDisplay(holder);
                camera.startPreview();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (camera != null) {
                // Detach the frame callback first so no frame reaches it after the camera is
                // released.
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
            // Unregisters itself so that a later startPreview adds exactly one callback.
            holder.removeCallback(surfaceHolderCallback);
        }
    };


    /**
     * Only stores the settings and registers the surface callback; the camera opens once the
     * surface is created.
     */
    public void startPreview(int camera_type, SurfaceView surfaceView,  int width,int height,float degree,Camera.PreviewCallback previewCallback)
    {
        this.rotate_degree=degree;
        this.camera_type=camera_type;
        this.surfaceView=surfaceView;
        this.previewWidth=width;
        this.previewHeight=height;
        this.previewCallback=previewCallback;


        surfaceHolder=surfaceView.getHolder();
        surfaceHolder.addCallback(surfaceHolderCallback);
    }
    /**
     * startPreview must have run first, because surfaceHolder is only set there.
     */
    public void stopPreview()
    {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        surfaceHolder.removeCallback(surfaceHolderCallback);
    }

    /**
     * Null while no camera is open.
     */
    public Camera getCamera()
    {
        return camera;
    }
}
