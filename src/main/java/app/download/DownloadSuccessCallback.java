/*
 * Writes a streamed download body into the target file from a byte offset, reporting cumulative
 * progress after each chunk of up to 4096 bytes, then completion. An IOException is reported as an
 * error, and both streams are closed afterwards.
 */
package app.download;

import io.reactivex.functions.Consumer;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

final class DownloadSuccessCallback implements Consumer<ResponseBody> {

    final File targetFile;

    final long startPosition;

    final DownloadCallback callBack;

    DownloadSuccessCallback(File targetFile, long startPosition, DownloadCallback callBack) {

        this.targetFile = targetFile;

        this.startPosition = startPosition;

        this.callBack = callBack;
    }

    @Override
    public final void accept(ResponseBody body) {

        // A null body ends here without any callback.
        if(body == null) return;

        InputStream is = null;

        byte[] buf = new byte[4096];

        int len = 0;

        RandomAccessFile savedFile = null;

        try {

            long total = 0;

            is = body.byteStream();

            savedFile = new RandomAccessFile(targetFile, "rwd");

            if (startPosition == 0) {
                // A fresh download presizes the file, so the length read below is the expected
                // total; a resumed download uses the file's existing length instead.
                savedFile.setLength(body.contentLength());
            }

            savedFile.seek(startPosition);

            total = startPosition;

            long sum = savedFile.length();

            while ((len = is.read(buf)) != -1) {

                savedFile.write(buf, 0, len);

                total += len;

                // A 1000-byte file written from offset 0 and read as 400 then 600 bytes reports
                // (400, 1000), then (1000, 1000).
                callBack.onProgress(total, sum);
            }

            callBack.onComplete();

        } catch (IOException e) {

            e.printStackTrace();

            callBack.onError(e.getMessage());

        } finally {

            try {
                if (is != null) {
                    is.close();
                }
                if (savedFile != null) {
                    savedFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
