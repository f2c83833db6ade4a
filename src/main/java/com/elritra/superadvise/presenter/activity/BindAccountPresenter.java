/*
 * Signs in an existing account and binds it to the WeChat identity whose unionid arrives in the
 * launching Intent. The public login requests a password token; on a SUCCESS status it saves the
 * token and posts the bind request with enforceBind false. A 200 bind reply triggers a second
 * token request, which this time reports loginSuccess to the view, while a 403 hands the message
 * to view.rebind. Each request shows a loading indicator that its complete callback clears.
 */
package com.elritra.superadvise.presenter.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.model.cache.Token;
import com.elritra.superadvise.view.activity.IBindAccountView;

import java.util.HashMap;

/**
 * 绑定账号信息
 *
 */
public class BindAccountPresenter extends BasePresenter<IBindAccountView>
{
	/**
	 * Read once in the constructor; it stays null when no Intent is given.
	 */
	private String unionid;

	public BindAccountPresenter(Intent intent)
	{
		if(intent != null)
			unionid = intent.getStringExtra("unionid");
	}
	
	public void login(String username, String password)
	{
		login(true, username, password);
	}
	
	/**
	 * isBind picks the follow-up after a SUCCESS status: true posts the bind request and false
	 * finishes with loginSuccess, so the chain stops after one bind.
	 */
	private void login(boolean isBind, String username, String password)
	{
		view.loading("登录中", Color.GRAY);
		HashMap<String, String> map = LoginPresenter.paramsMap(username, password);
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
				obj.getString("msg");
				if(!TextUtils.isEmpty(status) && "SUCCESS".equals(status))
				{
					Token.save(obj, username, password);
					if(isBind)
						bind(username, password);
					else
						view.loginSuccess();
				}
				else
					view.toast(obj.getString("msg"));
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

	private void bind(String username, String password)
	{
		bind(false, username, password);
	}
	
	public static HashMap<String, String> paramsMap(boolean enforceBind)
	{
		HashMap<String, String> map = new HashMap<>();
		map.put("enforceBind", String.valueOf(enforceBind));
		return map;
	}
	
	/**
	 * 绑定已存在账号
	 */
	public void bind(boolean enforceBind, String username, String password)
	{
		view.loading("登录中", Color.GRAY);
		post("https://gw.example/m/relation/bindAccount/" + unionid + "/", paramsMap(enforceBind), new CallbackJson()
		{	
			@Override
			public void todo(JSONObject obj, int code, String msg)
			{
				if(code == 200)
				{
					view.toast(msg);
					login(false, username, password);
				}
				else if(code == 403)
					view.rebind(msg);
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
}
