/*
 * Contract for swapping what one view slot shows: inflate or show a layout, add or remove a
 * floating layer, and restore the original view.
 */
package com.valrerel.zft.view;

import android.content.Context;
import android.view.View;

public interface IVaryViewHelper {
    public View getView();

    public Context getContext();

    public View inflate(int layoutId);

    public void showLayout(int layoutId);

    public void showLayout(View view);
    
    public void showFloatinglLayer(View view);
    
    public void hideFloatinglLayer();

    public void restoreView();
}
