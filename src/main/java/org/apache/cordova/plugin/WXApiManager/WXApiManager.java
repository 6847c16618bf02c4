/*
 * Starts an app-based WX login from a Cordova action and hands the result back to the JavaScript
 * caller later. execute registers the plugin on the default EventBus and keeps the
 * CallbackContext, then wxLogin either sends a SendAuth request through the shared API object or,
 * when the client is missing, shows a dialog that can open a download page. The login result
 * arrives as a WXEvent, which handleEvent turns into JSON for success before unregistering.
 */
package org.apache.cordova.plugin.WXApiManager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.norlatix.common.dialog.CommonDialog;
import com.norlatix.common.net.GsonUtil;
import com.norlatix.common.widget.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.quaroren.base.android.BaseApplication;
import com.quaroren.base.weixin.WXEvent;

import org.apache.cordova.basic.CallbackContext;
import org.apache.cordova.basic.CordovaPlugin;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;

public class WXApiManager extends CordovaPlugin {

    CallbackContext callbackContext;

    Activity activity;



    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        activity = cordova.getActivity();
        if (action.equals("usingWXAppLogin")) {
            // The isRegistered check avoids a second register call when the action runs again
            // before an earlier event has unregistered the plugin.
            if(!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this);
            }
            // Kept in a field because the result is delivered from handleEvent rather than this
            // call, and a newer call replaces the older context.
            this.callbackContext = callbackContext;
            wxLogin();
            return true;
        }
        return false;
    }

    private void wxLogin() {
        if (BaseApplication.Companion.getMWxApi().isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "sgccWXkey";
            BaseApplication.Companion.getMWxApi().sendReq(req);
        } else {
            // No request is sent on this path, so no WXEvent will come and the plugin would
            // otherwise stay subscribed.
            EventBus.getDefault().unregister(this);
            ToastUtil.showToast("用户未安装微信");
            CommonDialog dialog = new CommonDialog(cordova.getActivity());
            dialog.setTitleMsg("无微信客户端");
            dialog.setContentMsg("使用微信登陆请先下载微信客户端！");
            dialog.setLeftButtonMsg("去下载微信");
            dialog.setRightButtonMsg("取消");
            dialog.setOnLeftButtonOnClickListener(new CommonDialog.LeftButtonOnClickListener() {
                @Override
                public void onLeftButtonOnClick() {
                    startWXUrl();
                }
            });
            dialog.show();
        }
    }
    private void startWXUrl() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse("http://weixin.qq.com");
        intent.setData(content_url);
        cordova.getActivity().startActivity(intent);
    }

    //订阅方法，当接收到事件的时候，会调用该方法
    @Subscribe
    public void handleEvent(WXEvent event) {
        callbackContext.success(GsonUtil.GsonString(event));
        EventBus.getDefault().unregister(this);
    }

}
