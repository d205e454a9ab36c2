/*
 * Application subclass that on startup stores itself in two statics, gives its context to
 * HCReference, and creates and registers a WeChat API object. It also builds two image loaders:
 * Picasso for large images, and a Volley ImageLoader backed by a BitmapCache for small ones. Other
 * code reaches these through getInstance() and the getters, which return only what onCreate has
 * set.
 */
package com.dranelio.homeserver;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.dranelio.homeserver.util.BitmapCache;
import com.dranelio.homeserver.util.HCReference;
import com.squareup.picasso.Picasso;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class HCApplication extends Application {
	/**
	 * Null until onCreate runs; getInstance() returns this field as it stands, and the two image
	 * loaders are likewise null before then.
	 */
	private static HCApplication instance;

	public static Context applicationContext;
	private IWXAPI mApi;
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
	private Picasso mPicasso;
	private ImageLoader mImageLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		applicationContext = this;
		instance = this;
		HCReference.getInstance().setAppContext(this);
		
		// The API object is created and registered once here; handleIntent and sendRequest rely
		// on onCreate having run first.
		mApi = WXAPIFactory.createWXAPI(this, APP_ID, true);
		mApi.registerApp(APP_ID);

		// 初始化Picasso 用来加载大图
		mPicasso = Picasso.with(this);
		
		// 初始化Volley 用来加载小图
		mImageLoader = new ImageLoader(Volley.newRequestQueue(this), new BitmapCache());
	}

	public void handleIntent(Intent data, IWXAPIEventHandler eventHandler) {
		mApi.handleIntent(data, eventHandler);
	}

	public boolean sendRequest(BaseReq req) {
		return mApi.sendReq(req);
	}
	
	public ImageLoader getSmallImageLoader(){
		return mImageLoader;
	}
	
	public Picasso getBigImageLoader() {
		return mPicasso;
	}
	
	public static HCApplication getInstance() {
		return instance;
	}
}
