/*
 * Holds one push recipient record for a single channel: member, WeChat or SMS. Each constructor
 * sets only its own field, so the other two stay null until a setter fills them.
 */
package com.elritra.superadvise.model.home.work.invite;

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
}
