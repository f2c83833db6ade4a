/*
 * Static helpers that turn a bulk-SMS recipient into display text.
 */
package com.elritra.superadvise.model.home.work.sms.manage;

import android.text.TextUtils;

/**
 * 群发短信列表用户辅助类
 *
 */
public class SendMemberUtil
{
	/**
	 * Picks the real name, then the nickname, then the mobile, skipping null or empty ones; a null
	 * member yields null.
	 */
	public static String name(SendMember object)
	{
		if(object == null)
			return null;
		if(!TextUtils.isEmpty(object.getRealname()))
			return object.getRealname();
		if(!TextUtils.isEmpty(object.getNickname()))
			return object.getNickname();
		return object.getMobile();
	}
	
	public static String dataFrom(SendMember member)
	{
		return "来源：" + (TextUtils.isEmpty(member.getData_from()) ? "无" : member.getData_from());
	}
}
