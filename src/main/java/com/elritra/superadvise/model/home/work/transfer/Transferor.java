package com.elritra.superadvise.model.home.work.transfer;

/**
 * 转接人 / 接收人（TransferPage 的候选项）
 */
public class Transferor {
}
