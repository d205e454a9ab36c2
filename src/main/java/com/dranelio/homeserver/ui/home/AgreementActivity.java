/*
 * Sets the title to the user agreement and supplies a padded text view, wrapped in a scroll view,
 * as the screen body.
 */
package com.dranelio.homeserver.ui.home;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dranelio.homeserver.R;
import com.dranelio.homeserver.ui.TitlebarActivity;
import com.dranelio.homeserver.util.WindowUtils;

/**
 * 用户协议
 */

public class AgreementActivity extends TitlebarActivity {

    @Override
    protected String centerTitle() {
        return "用户协议";
    }

    /**
     * The agreement text from R.string.user_agreement, scrolling when longer than the screen.
     */
    @Override
    protected View onCreateView() {
        TextView tv = new TextView(this);
        // 15 dp on every side; on an xhdpi screen (density 2) that is 30 pixels.
        int padding = WindowUtils.dip2px(this, 15f);
        tv.setPadding(padding, padding, padding, padding);
        tv.setText(R.string.user_agreement);

        // A ScrollView takes a single child, so the text view is its only content.
        ScrollView sv = new ScrollView(this);
        sv.addView(tv);
        return sv;
    }

}
