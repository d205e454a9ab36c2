/*
 * Shows a third-party ad page in a WebView. launchActivity stores the URL in the static
 * SmallActivityCache and passes only the returned Long key in the intent. onCreateView reads that
 * key back, takes the URL from the cache and loads it with JavaScript enabled, or finishes at once
 * when the key is absent. The back key steps back through the WebView history before leaving the
 * screen.
 */
package com.dranelio.homeserver.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dranelio.homeserver.R;
import com.dranelio.homeserver.ui.TitlebarActivity;
import com.dranelio.homeserver.util.SmallActivityCache;

/**
 * 第三方广告详情
 */

public class AdActivity extends TitlebarActivity{

    private static final String KEY = "AdActivity";
    /**
     * Static, so it is shared by launchActivity and every instance. Storing the URL here keeps the
     * intent extra to a single long key.
     */
    static SmallActivityCache<String> sCache = new SmallActivityCache<>();

    private WebView mWebView;

    public static void launchActivity(Context context, String url) {
        Long key = sCache.put(url);
        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra(KEY, key);
        context.startActivity(intent);
    }

    @Override
    protected String centerTitle() {
        return "你到我家·女神最爱";
    }

    @Override
    protected View onCreateView() {
        View view = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(KEY)) {

            // bundle.getLong returns the key that launchActivity stored as a Long under KEY.
            String url = sCache.get(bundle.getLong(KEY));

            view = LayoutInflater.from(this).inflate(R.layout.activity_ad, null);
            mWebView = (WebView) view.findViewById(R.id.shopDetailWV);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.loadUrl(url);
            // Returning true after loadUrl keeps every link the page follows inside this WebView
            // instead of handing it to another app.
            mWebView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url){
                    //使用WebView加载显示url
                    view.loadUrl(url);
                    //返回true
                    return true;
                }
            });
        } else {
            finish();//销毁此Activity
        }
        return view;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first pops the WebView's own history. Only when there is nothing to go back to does
        // the activity handle the key normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
