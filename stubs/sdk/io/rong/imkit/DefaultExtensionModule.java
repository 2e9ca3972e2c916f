// Stand-in for RongCloud IMKit (io.rong.imkit.DefaultExtensionModule): the module RongIM.init
// registers; apps may replace it with a subclass.
package io.rong.imkit;

public class DefaultExtensionModule implements IExtensionModule {

    public DefaultExtensionModule() {
    }
}
