/*
 * Lists every SDK integration the program knows. Each constant pairs a numeric id, a string name,
 * a factory class name and the function types it offers. forId maps a stored id back to a constant
 * by scanning values() in declaration order and returning the first match. Ids are not unique and
 * not sorted, so declaration order decides which constant an id resolves to.
 */
package com.xd.sdk;

import com.xd.log.XLog;

import java.util.Arrays;
import java.util.List;

/**
 * sdk类型
 */
public enum SDKType {

    // demo
    DEMO(-999, "demo", "com.sdk.demo.XDemoSDKFactory", new SDKFunctionType[] {
            SDKFunctionType.LOGIN,
            SDKFunctionType.PAY,
    }),

    // 没有sdk
    NONE(-1, "none", "com.sdk.none.XNoneSDKFactory", new SDKFunctionType[] {
    }),

    // 默认
    DEFAULT(-1, "default", "com.sdk.default.XDefaultSDKFactory", new SDKFunctionType[] {
    }),

    /**
     * Shares id 20000 with XD_GAME and is declared first, so forId(20000) resolves here.
     */
    XD_CN(20000, "xd_cn", "com.sdk.xdcn.XXdcnSDKFactory", new SDKFunctionType[] {
            SDKFunctionType.LOGIN,
            SDKFunctionType.PAY,
            SDKFunctionType.GAME
    }),

    /**
     * Because XD_CN with the same id 20000 is declared earlier, forId never returns this constant;
     * code can only reach it by referring to it directly.
     */
    XD_GAME(20000, "xd_game", "com.sdk.galdelor.XGameSDKFactory", new SDKFunctionType[] {
            SDKFunctionType.LOGIN,
            SDKFunctionType.PAY,
            SDKFunctionType.GAME
    }),

    /**
     * An empty array makes getFunctionTypes return an empty list; NONE, DEFAULT and the entries
     * with ids from 1000 to 1009 work the same way.
     */
    XD(2, "xd", "com.sdk.galdelor.XdSDKFactory", new SDKFunctionType[] {
    }),

    /**
     * The only constant listing BIND and DELETE among its function types.
     */
    XD_OVERSEAS(41002, "xd_overseas", "com.sdk.xdoverseas.XOverseasSDKFactory", new SDKFunctionType[] {
            SDKFunctionType.LOGIN,
            SDKFunctionType.PAY,
            SDKFunctionType.DELIVER,
            SDKFunctionType.BIND,
            SDKFunctionType.DELETE,
    }),

    /**
     * Besides DEMO, NONE and DEFAULT, this is the only constant with a negative id.
     */
    DELE(-2, "dele", "com.sdk.dele.XDeleSDKFactory", new SDKFunctionType[] {
            SDKFunctionType.LOGIN,
            SDKFunctionType.PAY,
    }),

    // 华为渠道
    HUAWEI(20005, "huawei", "com.sdk.huawei.XHuaweiSDKFactory", new SDKFunctionType[] {
            SDKFunctionType.LOGIN,
            SDKFunctionType.PAY,
            SDKFunctionType.DELIVER,
    }),

    // 小米渠道
    XIAOMI(20006, "xiaomi", "com.sdk.xiaomi.XXiaomiSDKFactory", new SDKFunctionType[] {
            SDKFunctionType.LOGIN,
            SDKFunctionType.PAY,
    }),

    // oppo渠道
    OPPO(20007, "oppo", "com.sdk.oppo.XOppoSDKFactory", new SDKFunctionType[] {
            SDKFunctionType.LOGIN,
            SDKFunctionType.PAY,
    }),

    // vivo渠道
    VIVO(20008, "vivo", "com.sdk.vivo.XVivoSDKFactory", new SDKFunctionType[] {
            SDKFunctionType.LOGIN,
            SDKFunctionType.PAY,
            SDKFunctionType.DELIVER,
    }),

    /**
     * The ids here and on the following entries range from single digits to 20000s; nothing in
     * this enum relies on them being dense or ordered.
     */
    QUICK(9, "quick", "com.sdk.quick.XQuickSDKFactory", new SDKFunctionType[] {
            SDKFunctionType.LOGIN,
            SDKFunctionType.PAY,
    }),

    // 字节跳动
    BYTEDANCE(20015, "bytedance", "com.sdk.bytedance.XBytedanceSDKFactory", new SDKFunctionType[] {
            SDKFunctionType.LOGIN,
            SDKFunctionType.PAY,
    }),

    SY(11, "sy", "com.sdk.sy.XSySDKFactory", new SDKFunctionType[] {
            SDKFunctionType.LOGIN,
            SDKFunctionType.PAY,
    }),

    // 淘米
    TAOMEE(12, "taomee", "com.sdk.taomee.XTaomeeSDKFactory", new SDKFunctionType[] {
            SDKFunctionType.LOGIN,
            SDKFunctionType.PAY,
    }),

    JZCLOUD(13, "jzcloud", "com.sdk.jzcloud.XJzCloudSDKFactory", new SDKFunctionType[] {
            SDKFunctionType.LOGIN,
            SDKFunctionType.PAY,
    }),

    HJY(14, "hjy", "com.sdk.hjy.XHjySDKFactory", new SDKFunctionType[] {
            SDKFunctionType.LOGIN,
            SDKFunctionType.PAY,
    }),

    // 赤兔
    CHITU(20027, "chitu", "com.sdk.chitu.XChituSDKFactory", new SDKFunctionType[] {
            SDKFunctionType.LOGIN,
            SDKFunctionType.PAY,
    }),

    /**
     * The trailing comma inside each array initializer is legal Java and does not add an element.
     */
    YSDK(20033, "ysdk", "com.sdk.ysdk.XYSDKFactory", new SDKFunctionType[] {
            SDKFunctionType.LOGIN,
            SDKFunctionType.PAY,
    }),

    // 九游
    JY(20034, "jy", "com.sdk.jy.XJySDKFactory", new SDKFunctionType[] {
            SDKFunctionType.LOGIN,
            SDKFunctionType.PAY,
    }),

    // 哔哩哔哩
    BILIBILI(20035, "bilibili", "com.sdk.bilibili.XBilibiliSDKFactory", new SDKFunctionType[] {
            SDKFunctionType.LOGIN,
            SDKFunctionType.PAY,
    }),

    // 4399
    M4399(20039, "m4399", "com.sdk.m4399.XM4399SDKFactory", new SDKFunctionType[] {
            SDKFunctionType.LOGIN,
            SDKFunctionType.PAY,
    }),

    X7(20040, "x7", "com.sdk.x7.XX7SDKFactory", new SDKFunctionType[] {
            SDKFunctionType.LOGIN,
            SDKFunctionType.PAY,
    }),

    // 酷派
    COOLPAD(20046, "coolpad", "com.sdk.coolpad.XCoolpadSDKFactory", new SDKFunctionType[] {
            SDKFunctionType.LOGIN,
            SDKFunctionType.PAY,
    }),

    // 雷电
    LEIDIAN(20047, "leidian", "com.sdk.leidian.XLeidianSDKFactory", new SDKFunctionType[] {
            SDKFunctionType.LOGIN,
            SDKFunctionType.PAY,
    }),

    // 盟重
    MENGZHONG(20048, "mengzhong", "com.sdk.mengzhong.XMengzhongSDKFactory", new SDKFunctionType[] {
            SDKFunctionType.LOGIN,
            SDKFunctionType.PAY,
    }),

    // taptap
    TAPTAP(20053, "taptap", "com.sdk.taptap.XTaptapSDKFactory", new SDKFunctionType[] {
            SDKFunctionType.LOGIN,
    }),

    /**
     * Declared before GUOPAN (20055) and DANGLE (20057) despite its larger id 20058, which shows
     * that declaration order does not follow id order.
     */
    YXF(20058, "yxf", "com.sdk.yxf.XYxfSDKFactory", new SDKFunctionType[] {
            SDKFunctionType.LOGIN,
            SDKFunctionType.PAY,
    }),

    // 果盘
    GUOPAN(20055, "guopan", "com.sdk.guopan.XGuopanSDKFactory", new SDKFunctionType[] {
            SDKFunctionType.LOGIN,
            SDKFunctionType.PAY,
    }),
    
    // 当乐
    DANGLE(20057, "dangle", "com.sdk.dangle.XDangleSDKFactory", new SDKFunctionType[] {
            SDKFunctionType.LOGIN,
            SDKFunctionType.PAY,
    }),


    // google
    GOOGLE(10001, "google", "com.sdk.google.XGoogleSDKFactory", new SDKFunctionType[] {
            SDKFunctionType.LOGIN,
            SDKFunctionType.PAY,
    }),

    // facebook
    FACBOOK(10002, "facebook", "com.sdk.facebook.XFacebookSDKFactory", new SDKFunctionType[] {
            SDKFunctionType.LOGIN,
    }),

    // firebase
    FIREBASE(10003, "firebase", "com.sdk.firebase.XFirebaseSDKFactory", new SDKFunctionType[] {
            SDKFunctionType.NOTIFICATION,
    }),


    // 头条
    TOUTIAO(1000, "toutiao", "com.sdk.toutiao.XToutiaoSDKFactory", new SDKFunctionType[] {
    }),

    // reyun
    REYUN(1001, "reyun", "com.sdk.reyun.XReyunSDKFactory", new SDKFunctionType[] {
    }),

    // gdt 行为数据
    GDT_ACTION(1002, "gdt_action", "com.sdk.gdt_action.XGDTActionSDKFactory", new SDKFunctionType[] {
    }),

    // 百度行为数据
    BAIDU_ACTION(1003, "baidu_action", "com.sdk.baidu_action.XBaiduActionSDKFactory", new SDKFunctionType[] {
    }),

    /**
     * The constants from id 1000 up have empty function lists, except the two that list ADVERT.
     */
    XD_ANALYSIS(1004, "xd_analysis", "com.sdk.xd_analysis.XXdAnalysisSDKFactory", new SDKFunctionType[] {
    }),

    // gism
    GISM(1005, "gism", "com.sdk.gism.XGismSDKFactory", new SDKFunctionType[] {
    }),

    // admod
    ADMOD(1006, "admod", "com.sdk.admod.XAdmodSDKFactory", new SDKFunctionType[] {
            SDKFunctionType.ADVERT,
    }),

    // adjust
    ADJUST(1007, "adjust", "com.sdk.adjust.XAdjustSDKFactory", new SDKFunctionType[] {
    }),

    // kochava
    KOCHAVA(1008, "kochava", "com.sdk.kochava.XKochavaSDKFactory", new SDKFunctionType[] {
    }),

    // 快手
    KUAISHOU(1009, "kuaishou", "com.sdk.kuaishou.XKuaishouSDKFactory", new SDKFunctionType[] {
    }),

    // GroMore 穿山甲
    GROMORE(1010, "GroMore", "com.sdk.gromore.XGroMoreSDKFactory", new SDKFunctionType[] {
            SDKFunctionType.ADVERT
    }),
    /**
     * The semicolon closes the constant list after the trailing comma; it is required because
     * fields and methods follow.
     */
    ;


    private final int id;
    private final String name;
    private final String factoryName;
    /**
     * Each constant passes its own array literal, and the field keeps that same array reference.
     */
    private final SDKFunctionType[] functionTypes;

    /**
     * Enum constructors are implicitly private; this runs once per constant when the enum class is
     * initialised.
     */
    private SDKType(int id, String name, String factoryName, SDKFunctionType[] functionTypes) {
        this.id = id;
        this.name = name;
        this.factoryName = factoryName;
        this.functionTypes = functionTypes;
    }


    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFactoryName() {
        return factoryName;
    }

    public List<SDKFunctionType> getFunctionTypes() {
        // Arrays.asList gives a fixed-size list backed by this constant's array, so add or remove
        // throws UnsupportedOperationException.
        return Arrays.asList(functionTypes);
    }


    /**
     * 根据sdk id获取sdk
     * @param sdkId sdk id
     * @return sdk
     */
    public static SDKType forId(int sdkId) {
        // Linear scan over all constants that stops at the first id match; for example forId(-1)
        // returns NONE rather than DEFAULT, because NONE is declared first.
        for (SDKType sdkType : SDKType.values()) {
            if (sdkType.getId() == sdkId) {
                return sdkType;
            }
        }

        // An unknown id such as 0 is logged as an error and null is returned, so callers must
        // check the result before using it.
        XLog.e("SDKType", "不存在该枚举：" + sdkId);
        return null;
    }

}
