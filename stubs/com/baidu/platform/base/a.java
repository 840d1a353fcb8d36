// Stand-in for the Baidu search SDK: the search base, which sends a request to the share-URL
// server stand-in and has the parser hand the answer to the listener.
package com.baidu.platform.base;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class a {
    protected final Lock a = new ReentrantLock();

    protected boolean a(e request, Object listener, d_2 parser) {
        String answer = ShareUrlServer.answer(request);
        if (listener != null) {
            parser.a(answer, listener);
        }
        return true;
    }
}
