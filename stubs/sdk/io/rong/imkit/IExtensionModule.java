// Stand-in for RongCloud IMKit (io.rong.imkit.IExtensionModule): an extension of the conversation
// screen, kept by RongExtensionManager. The stand-in's conversation screen has no input bar to
// extend, so the type carries no methods.
package io.rong.imkit;

public interface IExtensionModule {
}
