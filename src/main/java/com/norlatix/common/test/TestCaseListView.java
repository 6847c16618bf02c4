/*
 * Provides a Fragment that uses reflection to list the methods of its own runtime subclass whose
 * names contain "test", and runs one when its row is tapped. onCreateView builds a FrameLayout
 * holding the list. The adapter scans the subclass when it is constructed, and the click listener
 * passes the row position to runTest. Test methods can call showTestView to push a full-screen
 * white TestCaseFragment that wraps a view onto the back stack, so Back returns to the list.
 */
package com.norlatix.common.test;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.norlatix.common.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

/**
 * 用于测试的Testcase容器view
 */
public class TestCaseListView extends Fragment {
	protected static final String TESTTAG = "test";
	private FrameLayout mMainContent;

	protected ListView mList;
	
	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		
		mMainContent = new FrameLayout(getActivity());
		
		setupListView();
		return mMainContent;
	}
	
	/**
	 * Returns the host activity, so it is null while the fragment is detached; showTestView builds
	 * its wrapper layout from it.
	 */
	@Override
	public Context getContext(){
		return getActivity();
	}

	/**
	 * Adds the fragment to the R.id.simple_fragment container, the same container id
	 * TestRunnerActivity adds its first fragment to, and records it on the back stack so Back
	 * removes it.
	 */
	public void showTestView(View tv, FrameLayout.LayoutParams param) {
		TestCaseFragment fragment = new TestCaseFragment();
		FrameLayout wrapFL = new FrameLayout(getContext());
		wrapFL.addView(tv,param);
		fragment.setContentView(wrapFL);
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.addToBackStack(null);
		ft.add(R.id.simple_fragment, fragment).commit();
	}
	
	public void showTestView(View tv){
		showTestView(tv,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}
	
	public void showTestView(int layoutId){
		showTestView(View.inflate(getActivity(), layoutId, null));
	}
	
	public static class TestCaseFragment extends Fragment {
		/**
		 * Kept only in this field and not saved to a Bundle, so it is lost when the system
		 * recreates the fragment.
		 */
		private View mContent;
		public void setContentView(View v) {
			mContent = v;
		}
		
		@Override
		public View onCreateView(
				LayoutInflater inflater,
				ViewGroup container,
				Bundle savedInstanceState) {
			FrameLayout layout = new FrameLayout(getActivity());
			// A fragment the system recreates has no content view; it shows an empty page that Back removes.
			if (mContent != null) {
				layout.addView(mContent,
						new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT,
								FrameLayout.LayoutParams.MATCH_PARENT)
						);
			}
			layout.setBackgroundColor(Color.WHITE);
			
			return layout;
		}
	}
	
	private void setupListView() {
		mList = new ListView(getActivity());
		mList.setBackgroundColor(Color.WHITE);
		final TestMethodListAdapter adapter = new TestMethodListAdapter(getActivity(), this);
		mList.setAdapter(adapter);
		mList.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.runTest(position);
			}
		});

		mMainContent.addView(mList);
	}
	
	public class TestMethodListAdapter extends BaseAdapter {

		Method[] mTestMethods = null;
		private Object mTarget;
	
		public TestMethodListAdapter(Context context, Object target) {
			mContext = context;
			mTarget = target;
			
			// getDeclaredMethods returns only the methods the runtime class itself declares, in no
			// particular order, and excludes inherited ones; for CommonTestView this yields
			// testNetwork but none of this class's methods.
			Method[] methods = target.getClass().getDeclaredMethods();
			
			Vector<Method> testMethodsList = new Vector<Method>();
			
			for (int i = 0; i < methods.length; i++) {
				
				String name = methods[i].getName();
				// The match is case-sensitive and can fall anywhere in the name: "testNetwork" and
				// "runtest" pass, but "showTestView" does not.
				if(name.indexOf("test") >= 0){
					testMethodsList.add(methods[i]);
				}
			}
			
			Method[] array = new Method[testMethodsList.size()];
			testMethodsList.copyInto(array);
			mTestMethods = array;
		}
		
		@Override
		public int getCount() {
			if(mTestMethods == null){
				return 0;
			}
			return mTestMethods.length;
		}
	
		@Override
		public Object getItem(int position) {
			return position;
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = new TextView(mContext);
			tv.setText(mTestMethods[position].getName());
			tv.setHeight(60);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			return tv;
		}

		/**
		 * Calls the method on the target with no arguments. A method that needs arguments, cannot
		 * be accessed, or throws is caught here, and the tap then has no visible effect.
		 */
		public void runTest(int position) {
			try {
				mTestMethods[position].invoke(mTarget);
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
	
		private Context mContext;
	}
    
    
	public void showToastMessage(String msg){
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
}
