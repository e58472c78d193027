package com.telsavan;

import com.xd.XListener;

// 初始化监听器
public interface InitListener extends XListener {

}
