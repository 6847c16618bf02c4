/* Stand-in for the unserved Baidu Location SDK: the listener a LocationClient hands each fix to. */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
