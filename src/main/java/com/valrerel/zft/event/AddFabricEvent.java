/*
 * Empty event type; an instance carries no data, only the signal that fabric was added.
 */
package com.valrerel.zft.event;

/**
 * 注释：添加面料后回调
 */
public class AddFabricEvent {

    public AddFabricEvent() {

    }
}
