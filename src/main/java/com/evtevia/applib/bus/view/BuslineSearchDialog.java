/*
 * Bus line search dialog: each non-empty change in the input asks SearchProvider to fetch matching
 * lines. The result list is shown only when a SearchEvent reports the search over for the text
 * still in the input. Under the input, the history list uses BuslineSearchAdapter, whose row taps
 * come back as SearchHistoryEvent. Each such event is written into the input, which starts a new
 * search through onTextChanged. The dialog registers with the event bus in onCreate and
 * unregisters in onDestroy.
 */
package com.evtevia.applib.bus.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.norlatix.common.eventbus.BusProvider;
import com.norlatix.common.screen.DensityUtils;
import com.norlatix.common.widget.SoftInputUtils;
import com.evtevia.applib.R;
import com.evtevia.applib.bus.BusDefine;
import com.evtevia.applib.bus.BusEventHub;
import com.evtevia.applib.bus.provider.SearchProvider;
import com.evtevia.applib.view.LwyRecyclerView;
import com.evtevia.applib.view.RecycleViewItemDecoration;

import org.greenrobot.eventbus.Subscribe;

/**
 * 公交线路服务
 */

public class BuslineSearchDialog extends BusBaseDialog implements View.OnClickListener, TextWatcher {

    private EditText mSearchInput;
    private LwyRecyclerView mHistoryList;
    private View mEmptyView;
    private LwyRecyclerView mSearchList;
    private BuslineSearchAdapter mHistoryAdapter;
    private SearchResultAdapter mSearchAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.get().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bus_search_layout, null);
        v.findViewById(R.id.cancel_btn).setOnClickListener(this);
        mSearchInput = v.findViewById(R.id.search_input);
        mSearchInput.setOnClickListener(this);
        mSearchInput.addTextChangedListener(this);
        mSearchInput.requestFocus();
        // Any editor action only hides the keyboard and consumes the event; searching already
        // happens on every text change.
        mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                SoftInputUtils.hideSoftInput(getActivity(), mSearchInput);
                return true;
            }
        });

        // 软键盘弹出时调整对话框大小
        Window window = getDialog().getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mHistoryList = v.findViewById(R.id.list);
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        mHistoryList.setLayoutManager(lm);
        mHistoryAdapter = new BuslineSearchAdapter(getActivity());
        mHistoryList.setAdapter(mHistoryAdapter);
        mEmptyView = v.findViewById(R.id.empty_container);
        mHistoryList.setEmptyView(mEmptyView);

        mSearchList = v.findViewById(R.id.result_list);
        mSearchList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Adds 10 dp of spacing between result rows.
        mSearchList.addItemDecoration(new RecycleViewItemDecoration(DensityUtils.dip2px(getActivity(), 10)));
        mSearchAdapter = new SearchResultAdapter(getActivity());
        mSearchList.setAdapter(mSearchAdapter);
        return v;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.cancel_btn){
            dismiss();
        }
    }

    @Subscribe
    public void onSearchStateChanged(BusEventHub.SearchEvent event){
        if(event.mEventState == BusDefine.EVENT_SEARCH_OVER){ // 搜索结束的回调
            // Results for a keyword that no longer matches the input are dropped, so a late reply
            // for earlier text cannot replace results for newer text.
            if(!TextUtils.isEmpty(event.mKeyword) && event.mKeyword.equals(mSearchInput.getText().toString())) {
                // showSearchResult returns false for a null or empty result, and the list is then
                // hidden.
                if(mSearchAdapter.showSearchResult(event.mKeyword)) {
                    mSearchList.setVisibility(View.VISIBLE);
                }else{
                    mSearchList.setVisibility(View.GONE);
                }
            }
        }
    }

    @Subscribe
    public void onSearchHistory(BusEventHub.SearchHistoryEvent event){
        // setText triggers onTextChanged, so picking a history entry starts a search for it.
        mSearchInput.setText(event.mKeyword);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.get().unregister(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every non-empty change starts a fetch, and clearing the input hides the results.
        if(!TextUtils.isEmpty(s)) {
            SearchProvider.get().fetchBusline(s.toString());
        }else{
            mSearchList.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
