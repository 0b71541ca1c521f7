/*
 * Checks whether the microphone can deliver audio by opening a 44.1 kHz mono 16-bit PCM recorder,
 * starting it and trying one read. The recorder is released on each exit path, and each outcome
 * maps to one of the status codes returned by checkMicrophone.
 */
package com.jalmelio.assistant.config.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class MicrophoneChecker {

    /**
     * Tries to record a short sample from the microphone.
     *
     * @return 1 if audio could be read, -1 if recording did not start, -2 if starting or reading failed
     */
    public static int checkMicrophone() {
        int frequency = 44100;
        int channelConfiguration = AudioFormat.CHANNEL_IN_MONO;
        int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
        // The platform's minimum buffer size for this format sizes both the recorder and the
        // single read below.
        int bufferSize = AudioRecord.getMinBufferSize(frequency, channelConfiguration, audioEncoding);
        // The recorder's own buffer is a hundred times that minimum, although only one read is
        // made.
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, frequency, channelConfiguration,
                audioEncoding, bufferSize * 100);
        short[] buffer = new short[bufferSize];
        try {
            audioRecord.startRecording();
        } catch (Exception e) {
            if (audioRecord != null) {
                audioRecord.release();
            }
            return -2;
        }
        // startRecording can return without throwing while the recorder is still not recording, so
        // the state is checked before reading.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
            }
            return -1;
        }
        // A count of zero or a negative error code counts as failure; any positive count means
        // samples arrived.
        int read = audioRecord.read(buffer, 0, buffer.length);
        if (read <= 0) {
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
            }
            return -2;
        } else {
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
            }
            return 1;
        }
    }

}
