/*
 * Chainable calls for a counting number view: set the target number and duration, register an end
 * listener, then start.
 */
package com.valrerel.frame;

import com.valrerel.zft.view.RiseNumberTextView;

public interface RiseNumberBase {
    public RiseNumberTextView withNumber(float number);
    public RiseNumberTextView withNumber(int number);
    public RiseNumberTextView setDuration(long duration);
    public void setOnEnd(RiseNumberTextView.EndListener callback);
    public void start();
}
