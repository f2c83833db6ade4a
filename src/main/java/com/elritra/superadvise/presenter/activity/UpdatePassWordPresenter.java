/*
 * Backs the password-update screen, with the mobile and status taken from the launching Intent.
 * getCode requests an SMS code and starts the view's countdown, re-enabling the get-code control
 * on every failure path. next verifies the code, and update posts the new password fields. getHint
 * maps the status to a prompt.
 */
package com.elritra.superadvise.presenter.activity;

import android.content.Intent;
import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.view.activity.IUpdatePassWordView;

import java.util.HashMap;

import okhttp3.Call;

public class UpdatePassWordPresenter extends BasePresenter<IUpdatePassWordView>
{
	private final String mobile;
	private final String status;

	public String getMobile()
	{
		return mobile;
	}

	public String getStatus()
	{
		return status;
	}
	
	/**
	 * Recognises only LONG_DATE and WEAK_PASSWORD; any other status gets an empty hint.
	 */
	public String getHint()
	{
		switch(status)
		{
			case "LONG_DATE":
				return "为了您的账户安全，请先进行验证码校验";
			case "WEAK_PASSWORD":
				return "系统检测到您的密码过于简单，为了账户安全，请\n重新设置密码。";
		}
		return "";
	}

	public UpdatePassWordPresenter(Intent intent)
	{
		this.mobile = intent.getStringExtra("mobile");
		this.status = intent.getStringExtra("status");
	}
	
	public void getCode(String mobile)
	{
		HashMap<String, String> map = new HashMap<>();
		map.put("mobile", mobile);
		view.loading("获取中", Color.GRAY);
		get("https://gw.example/base/user/sendCode", map, new CallbackJson()
		{	
			@Override
			public void fail(Call call, Exception e)
			{
				// super.fail runs first so the base handling still applies before the control is
				// re-enabled.
				super.fail(call, e);
				view.enableGetCode(true);
			}
			
			@Override
			public void todo(JSONObject obj, int code, String msg)
			{
				if(code == 200)
					view.countdown();
				else
				{
					view.toast(msg);
					view.enableGetCode(true);
				}
			}
			
			@Override
			public void http(int code)
			{
				super.http(code);
				view.enableGetCode(true);
			}
			
			@Override
			public void complete()
			{
				super.complete();
				view.loadComplete();
			}
		});
	}
	
	public void next(String mobile, String code)
	{
		HashMap<String, String> map = new HashMap<>();
		map.put("mobile", mobile);
		map.put("code", code);
		view.loading("校验中", Color.GRAY);
		get("https://gw.example/base/user/verifyCode", map, new CallbackJson()
		{	
			@Override
			public void todo(JSONObject obj, int code, String msg)
			{
				if(code == 200)
					view.checkSuccess();
				else
					view.toast(msg);
			}
			
			@Override
			public void complete()
			{
				super.complete();
				view.loadComplete();
			}
		});
	}
	
	public void update(String oldPass, String newPass, String pass)
	{
		JSONObject json = new JSONObject();
		json.put("oldPass", oldPass);
		json.put("newPass", newPass);
		json.put("Pass", pass);
		// The mobile comes from the Intent field, unlike getCode and next, which take it as an
		// argument.
		json.put("mobile", mobile);
		view.loading("修改中", Color.GRAY);
		post("https://gw.example/base/user/resetPwd", json.toJSONString(), new CallbackJson()
		{
			@Override
			public void todo(JSONObject obj, int code, String msg)
			{
				if(code == 200)
					view.updateSuccess();
				// The server message is shown whether or not the update succeeded.
				view.toast(msg);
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
