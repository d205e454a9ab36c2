/*
 * Pairs an icon and a text label inflated from image_text_view. setResources fills both and
 * applies the app's view background. setState sets one selected flag on the container, the icon
 * and the label, so state-based drawables and text colours change together.
 */
package com.dranelio.homeserver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranelio.homeserver.R;

public class ImageTextView extends LinearLayout {

    private ImageView iv;
    private TextView tv;

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View contentView = LayoutInflater.from(context).inflate(R.layout.image_text_view, this);

        iv = (ImageView) contentView.findViewById(R.id.imageTextIV);
        tv = (TextView) contentView.findViewById(R.id.imageTextTV);
    }

    public void setResources(int imageResID, String desc) {
        // The background is applied here rather than in the constructor, so it appears only once
        // content has been set.
        setBackgroundResource(R.drawable.app_view_bg);
        iv.setImageResource(imageResID);
        tv.setText(desc);
    }

    public void setState(boolean selected) {
        setSelected(selected);
        iv.setSelected(selected);
        tv.setSelected(selected);
    }

}
