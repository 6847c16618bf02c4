/*
 * Drives the test-runner screen in Robolectric: it builds the activity, reads the list shown by
 * the fragment in R.id.simple_fragment, and taps rows to go from the suite list into a suite's
 * cases and then run one. topList and tap are the shared steps. topList idles the main looper
 * first, so any fragment transaction posted by an earlier tap has been applied before the list is
 * read. The second test checks that the stack of opened lists and an open case view survive the
 * activity being recreated.
 */
package com.norlatix.common.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.norlatix.common.LwyContext;
import com.norlatix.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TestRunnerActivityTest {

    /**
     * The fragment in R.id.simple_fragment changes as the user drills down, so it is looked up on
     * every call instead of being kept; mList is that fragment's ListView.
     */
    private static ListView topList(TestRunnerActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        TestCaseListView top = (TestCaseListView) activity.getSupportFragmentManager().findFragmentById(R.id.simple_fragment);
        return top.mList;
    }

    /**
     * performItemClick needs a row view, so getView with a null convertView builds a fresh one;
     * the position is also passed as the row id.
     */
    private static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void listsTheSuitesThenTheirCasesAndRunsOne() {
        LwyContext.init(RuntimeEnvironment.getApplication());
        TestRunnerActivity activity = Robolectric.buildActivity(TestRunnerActivity.class).setup().get();
        ListView suites = topList(activity);
        // Exactly one suite row is expected, and it must read testCommon.
        assertEquals(1, suites.getAdapter().getCount());
        assertEquals("testCommon", ((TextView) suites.getAdapter().getView(0, null, suites)).getText().toString());

        tap(suites, 0);
        ListView cases = topList(activity);
        assertEquals("testNetwork", ((TextView) cases.getAdapter().getView(0, null, cases)).getText().toString());
        tap(cases, 0);
        // Running the case posts a toast, so the looper is idled before the latest toast is read;
        // only the fixed prefix of its text is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("network enable:"));
    }

    @Test
    public void rotatingKeepsTheOpenListsAndCaseView() {
        LwyContext.init(RuntimeEnvironment.getApplication());
        ActivityController<TestRunnerActivity> controller = Robolectric.buildActivity(TestRunnerActivity.class).setup();
        tap(topList(controller.get()), 0);
        TestCaseListView cases = (TestCaseListView) controller.get().getSupportFragmentManager().findFragmentById(R.id.simple_fragment);
        cases.showTestView(new TextView(controller.get()));
        shadowOf(Looper.getMainLooper()).idle();

        // The three fragments expected after recreation are the two lists opened so far and the
        // case view. Back then pops the case view, leaving the case list with testNetwork in its
        // first row.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, controller.get().getSupportFragmentManager().getFragments().size());
        controller.get().onBackPressed();
        ListView list = topList(controller.get());
        assertEquals("testNetwork", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
    }
}
