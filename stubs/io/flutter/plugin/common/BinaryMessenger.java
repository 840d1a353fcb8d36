// Stand-in for the Flutter engine (not served by any registry): no bytes pass, the messenger
// keeps each channel's handler under the channel's name and the Dart side reaches it there.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Keeps a MethodCallHandler or StreamHandler under the channel name; null removes it. */
    void setMessageHandler(String channel, Object handler);

    Object getMessageHandler(String channel);
}
