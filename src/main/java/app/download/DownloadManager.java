/*
 * Singleton that starts ranged file downloads through one shared Retrofit client and hands the
 * response body and any failure to callback consumers.
 */
package app.download;

import android.annotation.SuppressLint;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.io.File;

public final class DownloadManager {

    public static final DownloadManager instance = new DownloadManager();

    private static final Retrofit client;

    static {

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(new OkHttpClient());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        // Each request passes its own @Url, so this base address only satisfies the builder.
        builder.baseUrl("https://static.files.example");
        client = builder.build();
    }

    private DownloadManager() {
    }

    @SuppressLint("CheckResult")
    public final void download(
            long startPosition,
            String totalLength,
            String downloadUrl,
            File targetFile,
            DownloadCallback callBack) {

        // totalLength is appended with no separator, so the caller supplies the dash:
        // startPosition 100 with "-" gives "bytes=100-".
        String range = "bytes=" + startPosition + totalLength;

        DownloadApi api = client.create(DownloadApi.class);

        api

                .downloadFile(range, downloadUrl)

                .subscribe(

                        new DownloadSuccessCallback(targetFile, startPosition, callBack),

                        new DownloadErrorCallback(callBack)

                );
    }
}
