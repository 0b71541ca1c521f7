/*
 * Download callbacks: byte progress, then either completion or a failure naming the file.
 */
package com.jalmelio.assistant.domain.download.task;

public interface DownloadListener2 {

    void onProgress(long currentBytesCount, long totalBytesCount, boolean done);

    void onComplete();

    void onFailure(String fileName);
}
