/*
 * Each createSDK call builds a new XXdcnSDK tagged with SDKType.XD_CN.
 */
package com.sdk.xdcn;

import com.xd.sdk.ISDK;
import com.xd.sdk.ISDKFactory;
import com.xd.sdk.SDKType;

public class XXdcnSDKFactory implements ISDKFactory {
	@Override
	public ISDK createSDK() {
		return new XXdcnSDK(SDKType.XD_CN);
	}
}
