/*
 * Callbacks that TitleView makes on its host Context when parts of the title bar are tapped.
 */
package com.valrerel.zft.view;

public interface ITitleClickListener
{
    public void onBackClick();

    public void onLeftTextClick();

    public void onRightBtnClick();

    public void onRightTextClick();

    public void onRightBtn2Click();

}
