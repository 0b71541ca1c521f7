/*
 * Downloads the temporary resource into savePath/fileName and reports through a DownloadListener2.
 * start builds a fresh DownloadRetrofitFactory with the listener, so onProgress fires from
 * ProgressResponseBody while the body is copied to disk. onComplete or onFailure then follows from
 * how the copy went. Set the query map, name and path before start; the name and path are read
 * only when the response arrives.
 */
package com.jalmelio.assistant.domain.download.task;

import android.os.AsyncTask;

import com.jalmelio.assistant.data.api.DownloadRetrofitFactory;
import com.jalmelio.assistant.data.api.ResourceApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadTask {

    private DownloadRetrofitFactory apiFactory;

    private DownloadListener2 listener;

    /**
     * Sent as the query-parameter map of the resource request, not as HTTP headers.
     */
    private Map<String, String> headers;
    private String fileName;
    private String savePath;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
        // The completion and failure callbacks read the listener field when they fire, so a new
        // listener set here receives them.
        if (apiFactory != null) {
            apiFactory.setProgressListener(this.listener);
        }
    }

    public void start(DownloadListener2 listener) {
        setListener(listener);
        startDownload();
    }

    private void startDownload() {
        apiFactory = new DownloadRetrofitFactory();
        apiFactory.setProgressListener(listener);
        final ResourceApi api = apiFactory.create(ResourceApi.class);

        // The AsyncTask only issues the call: enqueue returns at once, and the callbacks later run
        // on the factory's three-thread pool.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Call<ResponseBody> call = api.fetchTempResource(headers);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.body() != null && response.body().byteStream() != null) {
                            response.body().contentLength();

                            // The copy runs on a callback-pool thread, and reading the body
                            // through ProgressResponseBody fires onProgress throughout, always
                            // before onComplete or onFailure.
                            boolean downloaded = writeResponseToFile(response.body(), savePath, fileName);
                            if (DownloadTask.this.listener != null) {
                                if (downloaded) {
                                    DownloadTask.this.listener.onComplete();
                                } else {
                                    DownloadTask.this.listener.onFailure(fileName);
                                }
                            }
                        } else if (DownloadTask.this.listener != null) {
                            // an HTTP error carries no body: the download failed
                            DownloadTask.this.listener.onFailure(fileName);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        if (DownloadTask.this.listener != null) {
                            DownloadTask.this.listener.onFailure(fileName);
                        }
                    }
                });
                return null;
            }
        }.execute();

    }

    /**
     * Copies the body to path/name in 4096-byte chunks, creating missing directories first and
     * overwriting any existing file. It returns true only when the whole stream was written and
     * flushed. A read, write or open error returns false and leaves any partial file in place.
     */
    private boolean writeResponseToFile(ResponseBody body, String path, String name) {
        try {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            File destDir = new File(path);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            File destFile = new File(path, name);
            try {
                byte[] fileReader = new byte[4096];

                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;
                int read;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(destFile);

                while ((read = inputStream.read(fileReader)) != -1) {
                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;
                }

                outputStream.flush();

                return true;
            } catch (IOException e) {
                return false;
            } finally {
                // Closing in finally releases the response stream and the file handle on both
                // paths. If a close throws, the outer catch returns false even after a successful
                // copy.
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }
}
