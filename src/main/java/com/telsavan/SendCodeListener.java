package com.telsavan;

import com.xd.XListener;

// 请求验证码监听器
public interface SendCodeListener extends XListener {

}
