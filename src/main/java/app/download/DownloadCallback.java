/*
 * Receives byte progress against a total, then completion or an error message.
 */
package app.download;

public interface DownloadCallback {
    public void onProgress(long progress, long total);

    public void onComplete();

    public void onError(String err);
}
