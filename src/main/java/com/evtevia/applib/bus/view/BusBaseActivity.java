/*
 * Base activity that switches the window's status bar to MIUI light mode on every resume, after
 * the parent's own onResume.
 */
package com.evtevia.applib.bus.view;

import com.norlatix.common.screen.StatusBarUtil;
import com.quaroren.base.android.activity.BaseActivity;

public class BusBaseActivity extends BaseActivity {

    @Override
    protected void onResume() {
        super.onResume();

        // 设置状态栏深色字体
        StatusBarUtil.MIUISetStatusBarLightMode(getWindow());
    }
}
