/*
 * About screen with a fixed title. Tapping the logo image starts the update SDK's check-and-update
 * UI, and when the SDK reports the check complete, the inner callback shows a short toast.
 */
package com.dranelio.homeserver.ui.home;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.dranelio.homeserver.R;
import com.dranelio.homeserver.ui.TitlebarActivity;

/**
 * 关于我们
 */

public class AboutActivity extends TitlebarActivity {

    @Override
    protected String centerTitle() {
        return "关于我们";
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_about, null);
        ImageView iv = (ImageView) view.findViewById(R.id.aboutLogoIV);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BDAutoUpdateSDK.uiUpdateAction(AboutActivity.this, new MyUICheckUpdateCallback());
            }
        });
        return view;
    }

    /**
     * A non-static inner class, so it can use AboutActivity.this as the toast's context.
     */
    private class MyUICheckUpdateCallback implements UICheckUpdateCallback {
        @Override
        public void onCheckComplete() {
            Toast.makeText(AboutActivity.this, "更新完毕", Toast.LENGTH_SHORT).show();
        }
    }

}
