/*
 * A SwipyRefreshLayout subclass that only passes its constructors through to the library class.
 */
package com.dranelio.homeserver.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

/**
 * The SwipyRefreshLayout used by the sale lists' layouts.
 */
public class DispatchSwipyRefreshLayout extends SwipyRefreshLayout {

    public DispatchSwipyRefreshLayout(Context context) {
        super(context);
    }

    /**
     * This constructor is the one used when the layout is inflated from XML.
     */
    public DispatchSwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
