/*
 * Adds one test case to the reflective list inherited from TestCaseListView: tapping testNetwork
 * toasts the value NetworkUtils.isNetworkOK() returns.
 */
package com.norlatix.common.test;

import com.norlatix.common.net.NetworkUtils;
import com.norlatix.common.widget.ToastUtil;

public class CommonTestView extends TestCaseListView {

    public void testNetwork(){

        String msg = "network enable:" + NetworkUtils.isNetworkOK();
        ToastUtil.showToast(msg);
    }
}
