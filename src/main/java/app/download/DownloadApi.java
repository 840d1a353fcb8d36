package app.download;

import e.c.g_2;

import okhttp3.ResponseBody;

import j.a0.d_2;
import j.a0.s;

import retrofit2.http.Header;
import retrofit2.http.Url;

public interface DownloadApi {

    @d_2
    @s
    g_2<ResponseBody> downloadFile(@Header("Range") String range,
                                   @Url String reqUrl);

    /**
     * Interface fields are implicitly static, so this forces Holder to load when the interface is
     * initialised.
     */
    boolean initialized = initialize();

    static boolean initialize() {
        Holder instance = Holder.instance;
        return true;
    }

    final class Holder {
        static final Holder instance = new Holder();

        private Holder() {
        }
    }
}
