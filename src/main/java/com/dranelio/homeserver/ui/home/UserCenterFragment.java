/*
 * Shows the login state stored in HCReference and starts the login flow. Tapping the login avatar
 * first ensures a token is stored, fetching one if needed, then sends a WeChat SDK auth request
 * through HCApplication. setData switches between the logged-in and logged-out views. It is rerun
 * on each resume, and the isLogined flag makes the logged-in setup and MainActivity.loginTriggered
 * run once per login. The order and agreement entries respond only while logged in. A RESULT_OK
 * from an order list tells MainActivity to switch to the beauty tab.
 */
package com.dranelio.homeserver.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.dranelio.homeserver.HCApplication;
import com.dranelio.homeserver.R;
import com.dranelio.homeserver.bean.SecretItem;
import com.dranelio.homeserver.connection.MobileWebApi;
import com.dranelio.homeserver.model.LoginModel;
import com.dranelio.homeserver.ui.CommonFragment;
import com.dranelio.homeserver.ui.order.beauty.ServiceOrderListActivity;
import com.dranelio.homeserver.ui.order.product.ProductOrderListActivity;
import com.dranelio.homeserver.util.Constants;
import com.dranelio.homeserver.util.HCReference;
import com.dranelio.homeserver.util.LoadingDialogUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserCenterFragment extends CommonFragment implements
		View.OnClickListener {
	private CircleImageView avatarIV;
	private TextView nameTV;
	private TextView logoutTV;
	/**
	 * True once the logged-in views are set up. It stops each onResume from reloading the avatar
	 * and calling loginTriggered again.
	 */
	private boolean isLogined = false;

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes on every resume so login data saved to HCReference while away shows up. The
		// null check skips this until onCreateView has bound the views.
		if (avatarIV != null) {
			setData();
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_usercenter, container,
				false);
		avatarIV = (CircleImageView) view.findViewById(R.id.userCenterAvatarIV);
		nameTV = (TextView) view.findViewById(R.id.userCenterNameTV);
		logoutTV = (TextView) view.findViewById(R.id.userCenterLogoutTV);
		// Must run after the three views above are bound, because setData writes to all of them.
		setData();

		LinearLayout productLL = (LinearLayout) view
				.findViewById(R.id.userCenterProductLL);
		LinearLayout beautyLL = (LinearLayout) view
				.findViewById(R.id.userCenterEntryLL);
		LinearLayout agreementLL = (LinearLayout) view
				.findViewById(R.id.userCenterAgreementLL);
		productLL.setOnClickListener(this);
		beautyLL.setOnClickListener(this);
		agreementLL.setOnClickListener(this);
		return view;
	}

	private void setData() {
		String name = HCReference.getInstance().getUserName();
		String avatar = HCReference.getInstance().getUserAvatar();
		// A non-empty stored user name is what counts as logged in. The avatar URL is not checked.
		if (name != null && !name.isEmpty()) {
			//login
			if (!isLogined) {
				isLogined = true;
				avatarIV.setOnClickListener(null);
				
				// The default avatar is shown both while loading and if the image fails.
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(avatarIV,
						R.drawable.default_avatar,
						R.drawable.default_avatar);
				nameTV.setVisibility(View.VISIBLE);
				logoutTV.setVisibility(View.VISIBLE);
				nameTV.setText(name);
				logoutTV.setOnClickListener(this);
				HCApplication.getInstance().getSmallImageLoader()
						.get(avatar, listener, 80, 80, ImageView.ScaleType.CENTER_CROP);
				((MainActivity) getActivity()).loginTriggered();
			}
		} else {
			// Resetting the flag lets the next login run the full setup again.
			isLogined = false;
			nameTV.setVisibility(View.INVISIBLE);
			logoutTV.setVisibility(View.INVISIBLE);
			
			avatarIV.setImageResource(R.drawable.login);
			avatarIV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					fetchToken();
				}
			});
			// The logout label is hidden and also loses its listener, so it cannot fire while
			// logged out.
			logoutTV.setOnClickListener(null);
		}
	}

	private void requestWXLogin() {
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "carjob_wx_login";
		
		// When sendRequest returns false, only a toast is shown and login stops there.
		if (!HCApplication.getInstance().sendRequest(req)) {
			Toast.makeText(getActivity(), "手机未安装微信", Toast.LENGTH_SHORT).show();
		}
	}

	private void fetchToken() {
		String token = HCReference.getInstance().getLoginToken();
		// A stored token is reused directly. Otherwise one is fetched, its token and secret are
		// saved, and only then is the auth request sent.
		if (token == null || token.isEmpty()) {
			
			LoadingDialogUtil.getInstance().showProgress(getActivity());
			LoginModel.fetchToken(getActivity(), new Handler() {
				public void handleMessage(android.os.Message msg) {
					if (msg.arg1 == MobileWebApi.SUCCESS) {
						SecretItem item = (SecretItem) msg.obj;
						HCReference.getInstance().saveLoginToken(item.token);
						HCReference.getInstance().saveLoginKey(item.secret);
						requestWXLogin();
					}
					// The progress dialog is hidden on failure too, but a failed fetch sends no
					// auth request and shows no message.
					LoadingDialogUtil.getInstance().hideProgress();
				};
			});
		} else {
			requestWXLogin();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userCenterLogoutTV:
			LoginModel.logoutRequest(getActivity(), new Handler() {
				public void handleMessage(android.os.Message msg) {
					if (msg.arg1 == MobileWebApi.SUCCESS) {
						// Local data is cleared only after the server confirms logout. setData
						// then finds an empty name and shows the logged-out views.
						HCReference.getInstance().clearAll();
						setData();
					}
				};
			});
			break;
		case R.id.userCenterProductLL:
			// While logged out, taps on these entries are ignored.
			if (isLogined)
				startActivityForResult(
						new Intent(getActivity(), ProductOrderListActivity.class), Constants.PRODUCTLIST_REQUEST_CODE);
			break;
		case R.id.userCenterEntryLL:
			if (isLogined)
				startActivityForResult(
						new Intent(getActivity(), ServiceOrderListActivity.class), Constants.SERVICELIST_REQUEST_CODE);
			break;
		case R.id.userCenterAgreementLL:
			if (isLogined)
				startActivity(new Intent(getActivity(), AgreementActivity.class));
			break;
		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// ServiceOrderListActivity sets RESULT_OK when its beauty tab is tapped. That is turned
		// here into a switch to MainActivity's beauty tab.
		if (resultCode == Activity.RESULT_OK && (requestCode == Constants.PRODUCTLIST_REQUEST_CODE
				|| requestCode == Constants.SERVICELIST_REQUEST_CODE)) {
			((MainActivity)getActivity()).callBeautyFragment();;
		}
	}
}
