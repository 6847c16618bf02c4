/*
 * Entry points that open the bus screens from an Activity. openBusHomePage also stores the token
 * in BusConfig.USER_TOKEN before launching, so it can be read later without the intent. The search
 * dialog is a DialogFragment found by its tag. openBusSearchDialog shows it only when no visible
 * instance holds that tag, and hideExistBusSearchDialog dismisses whatever instance holds the tag.
 */
package com.evtevia.applib.bus;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evtevia.applib.R;
import com.evtevia.applib.bus.view.BusDetailActivity;
import com.evtevia.applib.bus.view.BusMessageActivity;
import com.evtevia.applib.bus.view.BusMessageDetailActivity;
import com.evtevia.applib.bus.view.BuslineBusLocationActivity;
import com.evtevia.applib.bus.view.BuslineHomeActivity;
import com.evtevia.applib.bus.view.BuslineSearchDialog;

public class BusSupport {

    // 我的公交主页
    public static void openBusHomePage(Activity activity, String userToken) {
        BusConfig.USER_TOKEN = userToken;
        activity.startActivity(new Intent(activity, BuslineHomeActivity.class).putExtra("token", userToken));
    }

    // 公交详情页
    public static void openBusInfoPage(Activity activity) {
        // Passes -1 under KEY_BUS_LINE_ID when the caller gives no line.
        openBusInfoPage(activity, -1);
    }

    // 公交详情页
    public static void openBusInfoPage(Activity activity, int lineId) {
        Intent intent = new Intent(activity, BusDetailActivity.class);
        intent.putExtra(BusDefine.KEY_BUS_LINE_ID, lineId);
        activity.startActivity(intent);
    }

    // 公交车辆位置页
    public static void openBusLocationPage(Activity activity) {
        activity.startActivity(new Intent(activity, BuslineBusLocationActivity.class));
    }

    // 公交线路搜索页
    public static void openBusSearchDialog(FragmentActivity activity) {
        if (!checkExistSearchDialog(activity)) {
            BuslineSearchDialog dialog = new BuslineSearchDialog();
            // STYLE_NO_FRAME drops the dialog's own frame, and R.style.AppTheme supplies its
            // theme.
            dialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme);
            // checkExistSearchDialog and hideExistBusSearchDialog later look the dialog up by this
            // tag.
            dialog.show(activity.getSupportFragmentManager(), BusDefine.TAG_BUS_SEARCH_DIALOG);
        }
    }

    //隐藏已经显示的公交线路搜索界面
    public static void hideExistBusSearchDialog(FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(BusDefine.TAG_BUS_SEARCH_DIALOG);
        // dismissAllowingStateLoss still works after the activity has saved its state, where plain
        // dismiss would throw.
        if (fragment instanceof BuslineSearchDialog) {
            ((BuslineSearchDialog) fragment).dismissAllowingStateLoss();
        }
    }

    public static void openBusMessagePage(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity.getApplicationContext(), BusMessageActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 公交消息详情
     */
    public static void openBusMessageDetailPage(Activity activity) {
        Intent i = new Intent();
        i.setClass(activity, BusMessageDetailActivity.class);
        activity.startActivity(i);
    }

    private static boolean checkExistSearchDialog(FragmentActivity activity) {
        Fragment oldFragment = activity.getSupportFragmentManager().findFragmentByTag(BusDefine.TAG_BUS_SEARCH_DIALOG);
        // An added but hidden dialog does not count, so a new one is shown with the same tag on
        // top of it.
        if (oldFragment instanceof BuslineSearchDialog && oldFragment.isVisible()) {
            return true;
        }
        return false;
    }
}
