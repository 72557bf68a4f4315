/*
 * Debounces clicks app-wide with one static timestamp that every caller shares.
 */
package com.valrerel.zft.utils;

public class Utils
{
    // 两次点击按钮之间的点击间隔不能少于500毫秒
    private static final int MIN_CLICK_DELAY_TIME = 500;
    private static long lastClickTime;

    public synchronized static boolean isFastClick()
    {
        boolean flag = false;
        long currentTime = System.currentTimeMillis();
         // Only an accepted click moves the timestamp. With the last one at 1000 ms, a call at
         // 1400 is fast, and a call at 1500 is accepted.
         if ((currentTime - lastClickTime) < MIN_CLICK_DELAY_TIME)
        {
            flag = true;
        }
        else
        {
            lastClickTime = currentTime;
        }
        return flag;
    }

}
