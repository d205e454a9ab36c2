/*
 * Hosts the two main pages, a beauty page at index 0 and a user-center page at index 1, in one
 * container and switches between them from the bottom bar. Every switch goes through onClick:
 * callBeautyFragment and onNewIntent simulate taps with callOnClick, so the tab highlight and the
 * visible fragment always change together. onNewIntent can keep a SaleItem. loginTriggered uses it
 * once the user-center fragment reports a login, opening the matching payment screen.
 */
package com.dranelio.homeserver.ui.home;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dranelio.homeserver.R;
import com.dranelio.homeserver.bean.SaleItem;
import com.dranelio.homeserver.ui.CommonFragment;
import com.dranelio.homeserver.ui.productentry.ProductPayActivity;
import com.dranelio.homeserver.ui.productentry.ServicePayActivity;
import com.dranelio.homeserver.util.Constants;
import com.dranelio.homeserver.util.HCReference;
import com.dranelio.homeserver.widget.ImageTextView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener {
	private ImageTextView mBeautyITV;
	private ImageTextView mCenterITV;
	/**
	 * Index in mPages of the fragment now shown. onClick reads it to know which fragment to hide
	 * before overwriting it.
	 */
	private int mCurrentTabIndex;
	private List<CommonFragment> mPages;
	/**
	 * Sale item from the latest onNewIntent, or null. It is kept so loginTriggered can open
	 * payment after the user logs in.
	 */
	private SaleItem mItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fragments are not restored from a saved state; initFragments adds fresh ones.
		super.onCreate(null);
		setContentView(R.layout.activity_main);
		initFragments();
		initBottomBar();
		
		// Clears the stored order id. ServiceOrderListActivity.onResume opens PayResultActivity
		// whenever this id is non-empty, so a leftover id would reopen that result screen.
		HCReference.getInstance().saveOrderId("");
	}

	private void initFragments() {
		mPages = new ArrayList<CommonFragment>();
		mPages.add(new BeautyFragment());
		mPages.add(new UserCenterFragment());
		// Only page 0 is added here. The user-center fragment is added lazily by onClick the first
		// time it is shown.
		mCurrentTabIndex = 0;
		CommonFragment fragment = mPages.get(mCurrentTabIndex);
		getFragmentManager().beginTransaction()
				.add(R.id.mainContainerRL, fragment).show(fragment).commit();
	}

	private void initBottomBar() {
		mBeautyITV = (ImageTextView) findViewById(R.id.mainBeautyITV);
		mCenterITV = (ImageTextView) findViewById(R.id.mainCenterITV);
		mBeautyITV.setResources(R.drawable.imagetext_beauty_bg, "预约美容");
		mCenterITV.setResources(R.drawable.imagetext_center_bg, "用户中心");
		mBeautyITV.setState(true);
		mBeautyITV.setOnClickListener(this);
		mCenterITV.setOnClickListener(this);
	}
	
	@TargetApi(android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	public void callBeautyFragment() {
		// Used by UserCenterFragment when an order list returns RESULT_OK. It runs the same
		// onClick path as a real tap.
		mBeautyITV.callOnClick();
	}

	@Override
	public void onClick(View view) {
		int index = 0;
		switch (view.getId()) {
		case R.id.mainBeautyITV:
			index = 0;
			mBeautyITV.setState(true);
			mCenterITV.setState(false);
			break;
		case R.id.mainCenterITV:
			index = 1;
			mBeautyITV.setState(false);
			mCenterITV.setState(true);
			break;
		default:
			break;
		}

		// Tapping the tab already shown starts no transaction. For example, at index 1 a tap on
		// the center tab only reassigns 1.
		if (mCurrentTabIndex != index) {
			FragmentTransaction trx = getFragmentManager().beginTransaction();
			trx.hide(mPages.get(mCurrentTabIndex));
			if (!mPages.get(index).isAdded()) {
				trx.add(R.id.mainContainerRL, mPages.get(index));
			}
			trx.show(mPages.get(index)).commit();
			// commit only schedules the transaction, so onShow and onHide run before the
			// visibility change is actually applied.
			mPages.get(index).onShow();
			mPages.get(mCurrentTabIndex).onHide();
		}
		mCurrentTabIndex = index;
	}

	@TargetApi(android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A sale item takes priority over both boolean flags and always leads to the user-center
		// tab. If no extra is set, the current tab stays.
		mItem = intent.getParcelableExtra(Constants.PARCELABLE_SALE_ITEM);
		if (mItem != null) { //go center
			mCenterITV.callOnClick();		
		} else {
			boolean userCenter = intent.getBooleanExtra(Constants.GOTO_USERCENTER, false);
			if (userCenter) {
				mCenterITV.callOnClick();
			} else {
				boolean beautyCenter = intent.getBooleanExtra(Constants.GOTO_BEAUTYCENTER, false);
				if (beautyCenter)
					mBeautyITV.callOnClick();
			}
		}
		// Replaces the stored intent so later getIntent calls see this one, not the launch intent.
		setIntent(intent);

	}

	/**
	 * A type of "1" opens ServicePayActivity and any other type opens ProductPayActivity. Nothing
	 * happens without a pending item.
	 */
	public void loginTriggered() {
		if (mItem != null) {
			if (mItem.type.equals("1")) { //go beauty order
				ServicePayActivity.launchActivity(this, mItem);
			} else {
				ProductPayActivity.launchActivity(this, mItem);
			}
		}
	}
}
