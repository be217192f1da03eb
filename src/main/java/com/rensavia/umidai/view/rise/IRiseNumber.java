/*
 * Contract for a number view: set an int or float target, a duration and an end listener, then
 * start.
 */
package com.rensavia.umidai.view.rise;

public interface IRiseNumber {
	public void withNumber(int number);

	public void withNumber(float number);

	public void setOnEndListener(RiseNumberTextView.EndListener callback);

	public void setDuration(long duration);

	public void start();
}
