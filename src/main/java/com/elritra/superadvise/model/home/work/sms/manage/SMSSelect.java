/*
 * Pairs an SMS recipient with a checked flag so a selection list can track which members are
 * picked for sending. Both the flag and the member can be changed later.
 */
package com.elritra.superadvise.model.home.work.sms.manage;

/**
 * 选择发送短信会员
 *
 */
public class SMSSelect
{
	private boolean isCheck;
	private SMSObject member;

	public SMSSelect(boolean isCheck, SMSObject member)
	{
		this.isCheck = isCheck;
		this.member = member;
	}
	
	public boolean isCheck()
	{
		return isCheck;
	}

	public void setCheck(boolean isCheck)
	{
		this.isCheck = isCheck;
	}

	public SMSObject getMember()
	{
		return member;
	}

	public void setMember(SMSObject member)
	{
		this.member = member;
	}
}
