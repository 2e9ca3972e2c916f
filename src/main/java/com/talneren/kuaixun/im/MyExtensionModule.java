package com.talneren.kuaixun.im;

import io.rong.imkit.DefaultExtensionModule;

/**
 * 会话输入栏的扩展模块，替换默认模块。
 */
public class MyExtensionModule extends DefaultExtensionModule {
}
