package com.elritra.superadvise.model.home.work.sms.manage;

/**
 * 短信充值记录
 */
public class SMSRecord extends SMSRechargeRecord {
}
