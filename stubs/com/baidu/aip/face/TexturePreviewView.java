/* Stand-in for the unserved Baidu face SDK: a preview view holding a TextureView the camera preview is drawn on. */
package com.baidu.aip.face;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

public class TexturePreviewView extends FrameLayout implements PreviewView {
    private final TextureView textureView;

    public TexturePreviewView(Context context) {
        this(context, null);
    }

    public TexturePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    TextureView getTextureView() {
        return textureView;
    }
}
