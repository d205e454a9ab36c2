/*
 * Base activity that inflates a shared title-bar layout and places a subclass's view in its
 * content area. Subclasses supply the title text and the content view through two hooks that this
 * onCreate calls after setContentView, so they run before any code a subclass places after its
 * super.onCreate call.
 */
package com.dranelio.homeserver.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranelio.homeserver.R;

public abstract class TitlebarActivity extends Activity {
	protected TextView mTitleTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_common);
		mTitleTV = (TextView)findViewById(R.id.titleCenterTV);
		String title = centerTitle();
		// A null title hides the title text view instead of showing it empty.
		if(title != null){
			mTitleTV.setText(title);
		}else{
		    mTitleTV.setVisibility(View.GONE);
		}
		// One listener serves both the back icon and the back text, so tapping either finishes the
		// activity.
		View.OnClickListener clickBack =  new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TitlebarActivity.this.finish();
			}
		};
		ImageView backIV = (ImageView)findViewById(R.id.titleBackIV);
		TextView backTV = (TextView)findViewById(R.id.titleBackTV);
		backIV.setOnClickListener(clickBack);
		backTV.setOnClickListener(clickBack);
		RelativeLayout contentView = (RelativeLayout)findViewById(R.id.titleContainerTV);
		View actualView = onCreateView();
		// A null view leaves the container empty; otherwise the view fills the container in both
		// directions.
		if(null != actualView)
		    contentView.addView(actualView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
	}
	
	protected abstract View onCreateView();
	
	protected abstract String centerTitle();
	
}
