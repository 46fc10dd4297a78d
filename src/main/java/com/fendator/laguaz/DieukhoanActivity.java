/*
 * Shows a screen whose WebView loads the terms page at MyUrl.dieukhoan, under the terms title.
 */
package com.fendator.laguaz;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendator.laguaz.Net.MyUrl;

/**
 * The terms page (dieukhoan), shown from the service's site.
 */
public class DieukhoanActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dieukhoan);
        setTitle(R.string.nav_dieukhoan);
        WebView webView = (WebView) findViewById(R.id.webview);
        // Without a WebViewClient, a tapped link would leave the app for an outside browser
        // instead of loading in this view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(MyUrl.dieukhoan);
    }
}
