/*
 * Hosts the test screens. On a fresh start it inflates the test_fragment_stack layout and adds a
 * TestSuiteListView to its R.id.simple_fragment container, where later test views stack on top. It
 * logs each lifecycle step and tracks whether it is paused.
 */
package com.norlatix.common.test;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.norlatix.common.R;

/**
 * 测试用例容器，用来管理其他测试用例。
 */
public class TestRunnerActivity extends FragmentActivity {
	private static final String LOGTAG = "TestRunnerActivity";

	/**
	 * True from onPause until the next onResume, and false before the first pause.
	 */
	private boolean isPaused = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(LOGTAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_fragment_stack);
		// On a recreation the fragment manager restores the fragments that were shown.
		if (savedInstanceState == null) {
			TestSuiteListView stackFragment = new TestSuiteListView();

			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.add(R.id.simple_fragment, stackFragment)
					.commit();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i(LOGTAG, "onStart");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(LOGTAG, "onPause");
		isPaused = true;
	}

	@Override
	protected void onResume() {
		Log.i(LOGTAG, "onResume");
		super.onResume();
		isPaused = false;
	}

	public boolean isPaused() {
		return isPaused;
	}

}
