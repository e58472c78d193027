package com.telsavan.module.floatView;

/**
 * 悬浮球类型. LoginResultDTO reads float_type as the ordinal, so the order must stay
 * NAVIGATION (0), INDEX (1), NONE (2).
 */
public enum FloatType {
    // 导航悬浮球：个人中心、客服中心、切换账号
    NAVIGATION,
    // 单首页
    INDEX,
    // 不显示悬浮球
    NONE
}
