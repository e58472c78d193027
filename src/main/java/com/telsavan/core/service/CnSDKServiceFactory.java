/*
 * Creates one new service object per call for a CnSDKServiceType, picking the class by comparing
 * the type and passing that same type into its constructor.
 */
package com.telsavan.core.service;

import com.xd.service.BaseService;
import com.telsavan.CnSDKService;
import com.telsavan.core.view.ViewService;
import com.telsavan.module.floatView.FloatService;
import com.telsavan.module.login.LoginService;
import com.telsavan.module.pay.PayService;

public class CnSDKServiceFactory {

    public static BaseService buildService(CnSDKServiceType serviceType) {

        //SDK本身依赖的
        if (serviceType == CnSDKServiceType.GAME) {
            return new CnSDKService(serviceType);

        } else if (serviceType == CnSDKServiceType.FLOAT) {
            return new FloatService(serviceType);

        } else if (serviceType == CnSDKServiceType.VIEW) {
            return new ViewService(serviceType);

            // 登录，支付 由以下组成：
        } else if (serviceType == CnSDKServiceType.LOGIN) {
            return new LoginService(serviceType);

        } else if (serviceType == CnSDKServiceType.PAY) {
            return new PayService(serviceType);
        }

        // Any other type, null included, fails every comparison and yields null, so callers must
        // check the result.
        return null;
    }
}
