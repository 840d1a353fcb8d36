// Stand-in for the Flutter engine: the codec of platform view creation arguments. No bytes pass,
// so it only names the codec.
package io.flutter.plugin.common;

public class StandardMessageCodec {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
