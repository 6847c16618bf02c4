package com.evtevia.quaroren.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norlatix.common.net.GsonUtil;
import com.norlatix.common.net.HttpHelper;
import com.norlatix.common.save.SaveExtendKt;
import com.norlatix.common.widget.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.quaroren.base.android.BaseApplication;
import com.quaroren.base.weixin.WXEvent;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	/** 日志标签 */
	private final String TAG = getClass().getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands the launching intent to the WeChat API, which then calls back onReq or onResp on
        // this activity.
        BaseApplication.Companion.getMWxApi().handleIntent(getIntent(), this);
    }

    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces the stored intent so later getIntent calls see the newest one; nothing is
        // dispatched here.
        setIntent(intent);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    	logToServer("baseReq");
    }

    @Override
    public void onResp(BaseResp resp) {
    	logToServer(resp.errCode+"");
    	// Copies the response's public fields into a WXEvent through a JSON round trip, so
    	// subscribers receive a WXEvent.
    	WXEvent event=  GsonUtil.GsonToBean(GsonUtil.GsonString(resp), WXEvent.class);
    switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
            ToastUtil.showToast("发送被拒绝");
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
        	ToastUtil.showToast("发送取消");
            break;
        case BaseResp.ErrCode.ERR_OK:
        	ToastUtil.showToast("发送成功");
            break;
        default:

            break;
    }
    // Posted for every error code, including those that show no toast; the activity then closes
    // because it has no screen of its own.
    EventBus.getDefault().post(event);
    finish();
}




private void logToServer(String str) {
   JSONObject jsob=new JSONObject();
	try {
		jsob.put("log",str);
	} catch (JSONException e) {
		e.printStackTrace();
	}
	
   

		 // Fire-and-forget: both callbacks are empty, so a failed or slow post is ignored and
		 // never delays finish.
		 // The setting wx_log_url, when set, takes the log in place of this server.
		 String logUrl = SaveExtendKt.getBySysSp("wx_log_url");
		 HttpHelper. postJsonAsyn(logUrl.isEmpty() ? "http://203.0.113.17:14684/test" : logUrl, new Callback() {
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {


			}
			
			@Override
			public void onFailure(Call call, IOException e) {
				
			}
		}, jsob);
		 



		}
}
