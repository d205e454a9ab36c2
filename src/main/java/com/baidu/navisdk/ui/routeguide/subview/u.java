/*
 * Shows a map point-picking card over a container: the constructor inflates the card and adds
 * mPickPointView's view, and d() and e() register and unregister a map observer as the card is
 * shown and hidden. While the observer is registered, each map MotionEvent becomes a geo point,
 * which is passed to mPickPointView.a with a prompt chosen by RGCacheStatus.sPickPointType, and
 * mPickPointPending is set. The confirm button runs h(), which hands the picked point on through
 * g() only after such a tap. The back button runs f(). c() removes the card and the observer, and
 * after that d() and e() skip the card's visibility change.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.ui.routeguide.a.a;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 *
 * 地图点选
 *
 */
public class u extends h implements
		View.OnClickListener {

	/** 父视图容器 */
	private ViewGroup mContainer;
	/** 地点选点卡片 */
	private View mRootView;

	private ImageButton mBackButton;

	private TextView mTitleText;

	private ImageButton mConfirmButton;

	private RelativeLayout mTitleLayout;
 
	/** 主Activity引用 */
	private Activity mActivity;
	/** 地图点选view */
	private com.baidu.navisdk.ui.routeguide.subview.widget.b mPickPointView;

	/** 待处理的点选，在确定后收起时要去处理 */
	private boolean mPickPointPending = false;

	/** 地图点击事件交给点选处理 */
	private BNMapObserver mMapObserver = new BNMapObserver() {

		// Any notification whose arg is a MotionEvent is handled as a tap; type and event are not
		// checked.
		@Override
		public void update(BNSubject subject, int type, int event, Object arg) {
			if (arg instanceof MotionEvent) {
				handleSingleClick((MotionEvent) arg);
			}
		}
	};

	/**
	 * 构造函数
	 *
	 * @param activity
	 *            activity的引用
	 * @param container
	 *            容器view
	 * @param listener
	 *            事件监听引用
	 */
	public u(Activity activity, ViewGroup container, b listener) {
		mActivity = activity;
		mListener = listener;
		mContainer = container;

		// The card is inflated with a null parent and then added to the container, and c() later
		// removes it through this same reference.
		mRootView = JarUtils.inflate(activity,
				R.layout.nsdk_layout_rg_selectpt_view, null);
		mContainer.addView(mRootView);

		mPickPointView = new com.baidu.navisdk.ui.routeguide.subview.widget.b(activity);
		mPickPointView.a(false);
		mPickPointView.a(BNMapController.getInstance().getMapController());
		mContainer.addView(mPickPointView.d());

		// These views are looked up through the container rather than through mRootView, so the
		// ids are searched across everything the container holds.
		mTitleLayout = (RelativeLayout) mContainer.findViewById(R.id.pickpoint_title_layout);

		mTitleText = (TextView) mContainer.findViewById(R.id.pickpoint_title_tv);
		mBackButton = (ImageButton) mContainer.findViewById(R.id.btn_pickpoint_back);

		mBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				f();
			}
		});

		mConfirmButton = (ImageButton) mContainer.findViewById(R.id.btn_confirm_pickpoint);
		// Back runs f(). Confirm runs h(), which does nothing until a map tap has set
		// mPickPointPending.
		mConfirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				h();
			}
		});
	}

	/**
	 * Registering here and deleting in e() routes map taps to the picker only while the card is
	 * shown.
	 */
	@Override
	protected void d() {
		super.d();

		// 添加BNMapObserver
		BNMapController.getInstance().addObserver(mMapObserver);

		// mRootView is null after c(), so the card's visibility is left alone then.
		if (null != mRootView) {
			mRootView.setVisibility(View.VISIBLE);
		}

		a.b().b(4);
	}

	@Override
	protected void e() {
		super.e();

		// 移除BNMapObserver，d()再次显示时重新添加
		BNMapController.getInstance().deleteObserver(mMapObserver);

		if (null != mRootView) {
			mRootView.setVisibility(View.INVISIBLE);
		}

		a.b().b(3);
	}

	/**
	 * The observer is deleted even when mContainer or mRootView is already null, so c() can run
	 * after the card is gone.
	 */
	public void c() {
		// 移除rootview
		if (null != mContainer) {
			if (null != mRootView) {
				mContainer.removeView(mRootView);
				mRootView = null;
			}
		}
		BNMapController.getInstance().deleteObserver(mMapObserver);
	}

	@Override
	public void onClick(View v) {
		//目前暂不使用
	}

	/**
	 * Returns early if any of the four lookups came back null, so no view is restyled partway.
	 */
	public void a(boolean isDayStyle) {
		// 没有实例化的不去改样式

		if (mBackButton == null || mConfirmButton == null || mTitleLayout == null || mTitleText == null) {
			return;
		}
		// Day and night each pick their own title color and icon, while the back button, confirm
		// button and title bar share one card background per style.
		mTitleText.setTextColor(isDayStyle
				? 0xFF333333
				: 0xFFB2BDC1);
		mBackButton.setBackgroundDrawable(JarUtils.getResources().getDrawable(
				isDayStyle ? R.drawable.nsdk_drawable_common_bg_prj_card_selector
						: R.drawable.nsdk_drawable_common_bg_prj_card_night));
		mBackButton.setImageDrawable(JarUtils.getResources().getDrawable(
				isDayStyle ? R.drawable.nsdk_drawable_common_ic_map_back
						: R.drawable.nsdk_drawable_common_ic_map_back_night));
		mConfirmButton.setBackgroundDrawable(JarUtils.getResources().getDrawable(
				isDayStyle ? R.drawable.nsdk_drawable_common_bg_prj_card_selector
						: R.drawable.nsdk_drawable_common_bg_prj_card_night));
		mTitleLayout.setBackgroundDrawable(JarUtils.getResources().getDrawable(
				isDayStyle ? R.drawable.nsdk_drawable_common_bg_prj_card_selector
						: R.drawable.nsdk_drawable_common_bg_prj_card_night));
	}


	/**
	 * Example: with sPickPointType 2, a tap at screen (x, y) becomes a GeoPoint, the end-point
	 * prompt replaces the default, and both go to mPickPointView.a. Types other than 1 or 2 keep
	 * the default prompt.
	 */
	private void handleSingleClick(MotionEvent event) {
		LogUtil.e("RouteGuide", "handleSingleClick START");

		// 将屏幕坐标转换为经纬度坐标
		final GeoPoint geoPt = BNMapController.getInstance().getGeoPosByScreenPos(
				(int) event.getX(), (int) event.getY());
		RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine
				.getInstance().getModel("RoutePlanModel");
		// Every tap sets the shared RoutePlanModel's point-select node from value to 4 before the
		// popup is shown.
		routePlanModel.getPointSelectNode().setFrom(4);
		String strPopupText = JarUtils.getResources().getString(
				R.string.nsdk_string_rg_pick_point);
		// 1: 途经点, 2: 终点
		if (RGCacheStatus.sPickPointType == 1) {
			strPopupText = JarUtils.getResources().getString(
					R.string.nsdk_string_rg_pick_via_point);
		} else if (RGCacheStatus.sPickPointType == 2) {
			strPopupText = JarUtils.getResources().getString(
					R.string.nsdk_string_rg_pick_end_point);
		}

		// The flag below is set even when mPickPointView is null. Once set, it stays true for this
		// instance, so every later confirm reaches g().
		if (mPickPointView != null) {
			mPickPointView.a(geoPt, strPopupText,
					null, 0, true, null);
		}
		// 记录待处理的点选，在确定后收起时要去处理
		mPickPointPending = true;
	}


	/**
	 * Acts only when mPickPointView.b() is true. It calls c() before reading the point from a(),
	 * then passes the point to a.b.a().a for type 1 or a.b.a().b for type 2, and drops it for any
	 * other type.
	 */
	final void g() {
		LogUtil.e("RouteGuide", "BNPoiSearcherObserver");
		if (mPickPointView != null && mPickPointView.b()) {
			mPickPointView.c();
			GeoPoint geoPt = mPickPointView.a();
			switch (RGCacheStatus.sPickPointType) {
			case 1: {
				com.baidu.navisdk.ui.routeguide.a.b.a().a(geoPt);
				LogUtil.e("RouteGuide",
						"PICK_VIA_POINT");
				break;
			}
			case 2: {
				com.baidu.navisdk.ui.routeguide.a.b.a().b(geoPt);
				LogUtil.e("RouteGuide",
						"PICK_END_POINT ");
				break;
			}
			default:
				break;
			}

		}
	}

	/**
	 * A confirm pressed before any map tap does not submit a point.
	 */
	final void h() {
		// 将关闭地图点选的放在这里
		if (mPickPointPending) {
			g();
		}
	}

	// 返回按钮：退出地图点选
	public void f() {
		// The FSM step runs first, then the two calls on c.a(). mPickPointView.c() runs only when
		// b() is true, the same check g() makes.
		RouteGuideFSM.getInstance().run("[返回]按钮点击");
		com.baidu.navisdk.ui.routeguide.a.c.a().l();
		com.baidu.navisdk.ui.routeguide.a.c.a().m();

		if (mPickPointView != null && mPickPointView.b()) {
			mPickPointView.c();
		}
	}



}
