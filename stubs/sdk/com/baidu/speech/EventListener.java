/*
 * STAND-IN for the Baidu speech SDK's event listener (com.baidu.speech.EventListener), part of a
 * speech recognition service that is not part of this project. The recognizer calls it with each
 * event: its name ("asr.partial", "asr.finish"...), its JSON params and its data bytes.
 */
package com.baidu.speech;

public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
