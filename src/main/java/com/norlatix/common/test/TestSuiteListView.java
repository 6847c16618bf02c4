/*
 * testCommon builds one fragment transaction. add, not replace, keeps this list underneath, and
 * addToBackStack lets Back pop only the added CommonTestView from the simple_fragment container.
 */
package com.norlatix.common.test;

import androidx.fragment.app.FragmentTransaction;

import com.norlatix.common.R;

/**
 * The first screen of TestRunnerActivity: one entry per test suite. Tapping one opens that
 * suite's case list over this one (Back returns here).
 */
public class TestSuiteListView extends TestCaseListView {

	public void testCommon() {
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.addToBackStack(null);
		ft.add(R.id.simple_fragment, new CommonTestView()).commit();
	}
}
