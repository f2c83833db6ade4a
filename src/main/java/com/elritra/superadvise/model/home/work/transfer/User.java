package com.elritra.superadvise.model.home.work.transfer;

/**
 * 导购（门店员工）
 */
public class User extends com.elritra.superadvise.model.home.work.transfer2.User {
}
