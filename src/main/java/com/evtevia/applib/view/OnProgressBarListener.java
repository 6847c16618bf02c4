/*
 * Callback that receives a progress change as a current value and a maximum.
 */
package com.evtevia.applib.view;

public interface OnProgressBarListener {

    void onProgressChange(int current, int max);

}
