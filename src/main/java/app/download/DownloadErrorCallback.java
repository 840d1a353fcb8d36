/*
 * Forwards a failed download's throwable to the callback as its toString text, which includes the
 * exception class and message.
 */
package app.download;

import io.reactivex.functions.Consumer;

final class DownloadErrorCallback implements Consumer<Throwable> {

    final DownloadCallback callBack;

    DownloadErrorCallback(DownloadCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    public final void accept(Throwable err) {

        callBack.onError(err.toString());
    }
}
