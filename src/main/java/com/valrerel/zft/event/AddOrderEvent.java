/*
 * Empty event type; an instance carries no data, only the signal that an order was added.
 */
package com.valrerel.zft.event;

/**
 * 注释：添加订单
 */
public class AddOrderEvent {

    public AddOrderEvent() {

    }
}
