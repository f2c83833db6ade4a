/*
 * Drives the login screen through three routes: a password token request, a WeChat code exchange
 * and a final fetch of the current user. Both successful sign-ins save the token with Token.save
 * and then call userInfo, whose completion reports loginSuccess without checking whether the user
 * fetch worked. Password statuses other than SUCCESS branch to a password-update screen, a dialog
 * or a toast. A 403 from the WeChat exchange asks the view to bind an account.
 */
package com.elritra.superadvise.presenter.activity;

import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.model.cache.Token;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.view.activity.ILoginView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.Call;

/**
 * 登录信息
 *
 */
public class LoginPresenter extends BasePresenter<ILoginView>
{
	/**
	 * Builds the password-grant parameters, URL-encoding username and password as UTF-8; if that
	 * encoding were unavailable, the raw values are used instead.
	 */
	public static HashMap<String, String> paramsMap(String username, String password)
	{
		HashMap<String, String> map = new HashMap<>();
		map.put("client_id", "YOUR_CLIENT_ID");
		map.put("client_secret", "YOUR_CLIENT_SECRET");
		map.put("grant_type", "password");
		try
		{
			map.put("username", URLEncoder.encode(username, "UTF-8"));
			map.put("password", URLEncoder.encode(password, "UTF-8"));
		}
		catch(UnsupportedEncodingException e)
		{
			map.put("username", username);
			map.put("password", password);
		}
		return map;
	}
	
	/**
	 * 登录接口，参数以GET方式提交
	 */
	public void login(String username, String password)
	{
		view.loading("登录中", Color.GRAY);
		HashMap<String, String> map = paramsMap(username, password);
		get("https://gw.example/oauth2/token", map, new CallbackJson()
		{
			@Override
			public void response(String json)
			{
				JSONObject obj = JSONObject.parseObject(json);
				if(obj == null)
					view.toast("返回结果为空");
				else
					todo(obj, 200, obj.getString("message"));
			}
			
			@Override
			public void todo(JSONObject obj, int code, String msg)
			{
				String status = obj.getString("status");
				String statusMsg = obj.getString("msg");
				switch (TextUtils.isEmpty(status) ? "" : status)
				{
					case "SUCCESS":
						view.toast(statusMsg);
						Token.save(obj, username, password);
						userInfo();
						break;
					// Both statuses store an empty token object along with the credentials, then
					// pass the status and the reply's mobile on to the password-update flow.
					case "WEAK_PASSWORD":
					case "LONG_DATE":
						Token.save(new JSONObject(), username, password);
						view.updatePassWord(status, obj.getString("mobile"));
						break;
					case "NO_MOBILE":
						view.dialog(statusMsg);
						break;
					default:
						view.toast(statusMsg);
						break;
				}
			}
			
			@Override
			public void http(int code)
			{
				view.toast("请求失败，错误码：" + code);
			}
			
			@Override
			public void complete()
			{
				super.complete();
				view.loadComplete();
			}
		});
	}
	
	/**
	 * 微信登录，若微信账号之前没绑定过，会提示绑定微信接口
	 */
	public void wxLogin(String code)
	{
		JSONObject json = new JSONObject();
		json.put("client_id", "YOUR_CLIENT_ID");
		json.put("appid", "YOUR_WECHAT_APP_ID");
		json.put("code", code);
		view.loading("登录中", Color.GRAY);
		post("https://gw.example/oauth/appOauthWeChat", json.toJSONString(), new CallbackJson()
		{
			@Override
			public void todo(JSONObject obj, int code, String msg)
			{
				if(code == 200)
				{
					// Only the reply's data object is stored as the token, with no username or
					// password.
					Token.save(obj.getJSONObject("data"), null, null);
					userInfo();
				}
				else if(code == 403)
					view.bindAccount(msg, obj.getString("data"));
				else
					view.toast(msg);
			}
			
			@Override
			public void http(int code)
			{
				view.toast("请求失败，错误码：" + code);
			}
			
			@Override
			public void complete()
			{
				super.complete();
				view.loadComplete();
			}
		});
	}
	
	/**
	 * 获取用户信息
	 */
	public void userInfo()
	{
		HashMap<String, String> map = new HashMap<>();
		map.put("useRedis", String.valueOf(true));
		view.loading("加载中", Color.GRAY);
		get("https://gw.example/member/user/current", map, new CallbackJson()
		{
			@Override
			public void todo(JSONObject obj, int code, String msg)
			{
				if(code == 200)
					UserInfo.save(obj.getString("data"));
			}
			
			@Override
			public void complete()
			{
				view.loadComplete();
				view.loginSuccess();
			}
			
			// Empty overrides stop the base handlers from running, so a failed fetch reports
			// nothing to the view here.
			@Override
			public void fail(Call call, Exception e)
			{
				
			}
			
			@Override
			public void http(int code)
			{
				
			}
		});
	}
}
