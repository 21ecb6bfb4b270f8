/*
 * Callback contract with a single method that receives each BDLocation result passed to it.
 */
package com.test;

import com.baidu.location.BDLocation;

/**
 * 用于接收定位结果。
 */
public interface BdLocationListener {
	void onReceiveLocation(BDLocation location);
}
