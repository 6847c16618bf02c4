/*
 * Shows one bus message as a web page: after setting its layout it titles the header 消息详情, sends
 * back presses to onBackPressed and loads a fixed base address into the WebView with no
 * per-message part added.
 */
package com.evtevia.applib.bus.view;

import android.os.Bundle;
import android.webkit.WebView;

import com.evtevia.applib.R;
import com.evtevia.applib.view.AppHeaderView;

public class BusMessageDetailActivity extends BusBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bus_message_detail_layout);

        setupViews();
    }

    private void setupViews() {
        AppHeaderView header = findViewById(R.id.header_view);
        header.setTitle("消息详情");
        header.setBackListener(view -> {
            onBackPressed();
        });

        WebView webView = findViewById(R.id.detail_webview);
        String baseUrl ="https://blog.example/detail/";
        webView.loadUrl(baseUrl);
    }
}
