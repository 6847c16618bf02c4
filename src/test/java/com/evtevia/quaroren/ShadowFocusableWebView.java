/*
 * Lets a WebView under Robolectric be measured, laid out and focused by sending onMeasure,
 * setFrame and requestFocus past ShadowWebView's overrides to View's own code. Each
 * @Implementation calls through a reflector bound to the real WebView. ViewFocus declares the View
 * methods to reach, and @Direct makes each call run the original method body rather than a shadow
 * of it.
 */
package com.evtevia.quaroren;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Rect;
import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The device's web view is measured, laid out and takes focus as any view does (so key events reach it
 * first); Robolectric's web view has no engine to ask, stays 0 x 0 and refuses focus.
 */
@Implements(WebView.class)
public class ShadowFocusableWebView extends ShadowWebView {
    @RealObject
    private WebView webView;

    @Implementation
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        reflector(ViewFocus.class, webView).onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return reflector(ViewFocus.class, webView).setFrame(left, top, right, bottom);
    }

    @Implementation
    protected boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return reflector(ViewFocus.class, webView).requestFocus(direction, previouslyFocusedRect);
    }

    /**
     * The reflector is typed on View, not WebView, so the calls run View's implementations and
     * skip WebView's.
     */
    @ForType(View.class)
    interface ViewFocus {
        @Direct
        void onMeasure(int widthMeasureSpec, int heightMeasureSpec);

        @Direct
        boolean setFrame(int left, int top, int right, int bottom);

        @Direct
        boolean requestFocus(int direction, Rect previouslyFocusedRect);
    }
}
