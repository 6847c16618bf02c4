/*
 * Draws only an outline rectangle whose shape follows the stream's resolution. mPaint is
 * stroke-style, white when the type is 1 and gray for any other type.
 */
package com.evtevia.quaroren.orbbeclib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import org.openni.VideoMode;
import org.openni.VideoStream;

/**
 * The camera area of an OpenNI stream. The caller reads the stream's frames itself (VideoStream.readFrame), so
 * update takes no frame from the stream: it keeps the stream's picture size and kind (type) and redraws the area,
 * fitted into the view with the picture's aspect ratio.
 */
public class OpenGLView extends View {
    private final Paint mPaint = new Paint();
    private int mFrameWidth;
    private int mFrameHeight;
    private int mType;

    public OpenGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    /** Called from the capture thread for each frame of the stream. */
    public void update(VideoStream stream, int type) {
        // A null stream changes nothing and triggers no redraw.
        if (stream == null) {
            return;
        }
        VideoMode mode = stream.getVideoMode();
        // Without a video mode the last known size stays, but the type still updates.
        if (mode != null) {
            mFrameWidth = mode.getResolutionX();
            mFrameHeight = mode.getResolutionY();
        }
        mType = type;
        // postInvalidate, unlike invalidate, may be called off the main thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a positive size has arrived.
        if (mFrameWidth <= 0 || mFrameHeight <= 0) {
            return;
        }
        // Example: a 1080x1920 view and a 640x480 stream give scale min(1.6875, 4) = 1.6875, so
        // the rectangle is 1080x810 at left 0, top 555.
        float scale = Math.min((float) getWidth() / mFrameWidth, (float) getHeight() / mFrameHeight);
        float w = mFrameWidth * scale;
        float h = mFrameHeight * scale;
        float left = (getWidth() - w) / 2;
        float top = (getHeight() - h) / 2;
        mPaint.setColor(mType == 1 ? Color.WHITE : Color.GRAY);
        canvas.drawRect(left, top, left + w, top + h, mPaint);
    }
}
