package com.telsavan.module.floatView;

/**
 * 网页类型, chooses the page WebViewActivity loads; passed in the intent as a Serializable extra.
 */
public enum WebViewType {
    // 首页
    INDEX,
    // 忘记密码
    FORGET_PASSWORD,
    // 用户协议
    PROTOCOL,
    // 隐私政策
    PRIVATE,
    // 个人中心
    ACCOUNT,
    // 客服中心
    CUSTOMER
}
