/*
 * Receives WeChat SDK responses and, after a successful authorization, exchanges the returned code
 * for a server login through LoginModel. The login result arrives on a Handler. On success it
 * stores the user's name and avatar in HCReference, on failure it shows the returned message as a
 * toast, and either way it closes the activity. onNewIntent hands a reused activity's new intent
 * to the same dispatch.
 */
package com.dranelio.homeserver.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dranelio.homeserver.HCApplication;
import com.dranelio.homeserver.bean.UserItem;
import com.dranelio.homeserver.bean.WXItem;
import com.dranelio.homeserver.connection.MobileWebApi;
import com.dranelio.homeserver.model.LoginModel;
import com.dranelio.homeserver.model.WXModel;
import com.dranelio.homeserver.util.HCReference;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;

/**
 * Callback activity for WeChat SDK results; it passes its intent to HCApplication.handleIntent,
 * which forwards events to onReq and onResp.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing this as the event handler makes the SDK call onReq or onResp from inside this
        // call.
        HCApplication.getInstance().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Error code 5 shows a dialog with the response's error text and code. Other codes apart
        // from ERR_OK do nothing further here.
        switch (resp.errCode) {
            case 5:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("weixin支付");
                builder.setMessage("支付回调" + resp.errStr + ";code=" + String.valueOf(resp.errCode));
                builder.show();
                break;

            case BaseResp.ErrCode.ERR_OK:
                // The authorization code from the auth response is what the server login
                // exchanges.
                String code = ((SendAuth.Resp)resp).code;
                loginWithCode(code);
                break;
            default:
                break;
        }
    }

    private void loginWithCode(String code) {
        HashMap<String, String> urlParams = new HashMap<String, String>();
        urlParams.put("code", code);
        // The site_name value tags the login as a WeChat app login in the request parameters.
        urlParams.put("site_name", "WeixinApp");
        // A no-argument Handler binds to the looper of the thread creating it, here the main
        // thread that runs onResp, so the toast and finish run on the UI thread.
        LoginModel.loginRequest(this, new Handler() {
            @Override
            public void handleMessage(Message message) {
                // On failure the reason is shown and the activity closes, as on success.
                if (message.arg1 == MobileWebApi.SUCCESS) {
                    // On success message.obj holds a UserItem, and otherwise the error text as a
                    // String.
                    UserItem item = (UserItem) message.obj;
                    HCReference.getInstance().saveUserName(item.name);
                    HCReference.getInstance().saveUserAvatar(item.avatar);
                } else {
                    Toast.makeText(WXEntryActivity.this, (String) message.obj, Toast.LENGTH_SHORT).show();
                }
                WXEntryActivity.this.finish();
            }
        }, urlParams);
    }

    private void fetchUserInfo(String accessToken, String openId) {
        Handler handler = new Handler() {};
        WXModel.fetchUserInfo(this, handler, accessToken, openId);
    }

    private void sendWxItemToServer(WXItem wxItem) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent rather than the one that
        // started the activity.
        setIntent(intent);
        HCApplication.getInstance().handleIntent(intent, this);
    }
}
