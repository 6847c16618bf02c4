/*
 * Launches the app into its intro pager. It checks that the red point follows the page, and that
 * the start button shows only on the last page and leads to the web shell. The point's left margin
 * is the page index times the gap between two dots: with four dots, page 1 gives one gap and page
 * 3 gives three.
 */
package com.evtevia.master.intro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.evtevia.applib.cordova.activity.WebViewActivity;
import com.evtevia.master.R;
import com.evtevia.quaroren.AppHost;

import org.junit.Test;

public class YDQuaroRenIntroActivityTest extends AppHost {

    @Test
    public void pagesSwipeWithTheRedPointAndTheStartButtonEndsTheIntro() {
        Activity intro = launch();
        ViewPager pager = intro.findViewById(R.id.viewpager_intro);
        LinearLayout dots = intro.findViewById(R.id.ll_intro_points);
        View point = intro.findViewById(R.id.v_intro_redpoint), start = intro.findViewById(R.id.btn_intro_start);
        assertEquals(4, dots.getChildCount());
        // The gap between neighbouring dots is how far the point moves per page. It must be
        // positive, or the margin checks below could pass before any layout.
        int step = dots.getChildAt(1).getLeft() - dots.getChildAt(0).getLeft();
        assertTrue(step > 0);

        pager.setCurrentItem(1, false);
        assertEquals(step, ((RelativeLayout.LayoutParams) point.getLayoutParams()).leftMargin);
        assertEquals(View.INVISIBLE, start.getVisibility());

        pager.setCurrentItem(3, false);
        assertEquals(3 * step, ((RelativeLayout.LayoutParams) point.getLayoutParams()).leftMargin);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        // Once the intro finishes, the web shell is the screen left on top.
        assertEquals(WebViewActivity.class, settle().getClass());
    }
}
