/*
 * Wraps one push recipient record of a single channel (member, WeChat or SMS) so that lists mixing
 * channels can share one element type. Each constructor fills only its own field and leaves the
 * other two null, though the setters can fill more later. The static parse helpers turn a JSON
 * array into wrapped entries by delegating to the matching channel type's own parse method.
 */
package com.elritra.superadvise.model.home.work.care;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送明细（会员、微信或短信）
 *
 */
public class PushDetail
{
	private PushMember member;
	private PushWechat wechat;
	private PushSMS sms;
	
	public PushDetail(PushMember member)
	{
		this.member = member;
	}
	
	public PushDetail(PushWechat wechat)
	{
		this.wechat = wechat;
	}
	
	public PushDetail(PushSMS sms)
	{
		this.sms = sms;
	}

	public PushMember getMember()
	{
		return member;
	}

	public void setMember(PushMember member)
	{
		this.member = member;
	}

	public PushWechat getWechat()
	{
		return wechat;
	}

	public void setWechat(PushWechat wechat)
	{
		this.wechat = wechat;
	}

	public PushSMS getSMS()
	{
		return sms;
	}

	public void setSMS(PushSMS sms)
	{
		this.sms = sms;
	}
	
	/**
	 * Wraps each parsed member in its own PushDetail, in the order PushMember.parse yields them.
	 */
	public static List<PushDetail> parseMember(JSONArray array)
	{
		List<PushDetail> pushes = new ArrayList<>();
		for(PushMember member : PushMember.parse(array))
			pushes.add(new PushDetail(member));
		return pushes;
	}
	
	public static List<PushDetail> parseWechat(JSONArray array)
	{
		List<PushDetail> pushes = new ArrayList<>();
		for(PushWechat wechat : PushWechat.parse(array))
			pushes.add(new PushDetail(wechat));
		return pushes;
	}
	
	public static List<PushDetail> parseSMS(JSONArray array)
	{
		List<PushDetail> pushes = new ArrayList<>();
		for(PushSMS sms : PushSMS.parse(array))
			pushes.add(new PushDetail(sms));
		return pushes;
	}
}
