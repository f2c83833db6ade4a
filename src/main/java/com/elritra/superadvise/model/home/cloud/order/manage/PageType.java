/*
 * The section kinds a PageData entry can carry.
 */
package com.elritra.superadvise.model.home.cloud.order.manage;

public enum PageType {
    Info,
    Goods,
    Gift,
    Item,
    Remark,
    Type
}
