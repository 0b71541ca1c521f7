/*
 * Maps a domain name to an empty result subclass for app, telephone, setting or instruction; any
 * other domain, including "none", gives null.
 */
package com.jalmelio.speech.nlu.model;

public class NluResultFactory {


    static public NluResult create(String domain) {
        NluResult result = null;

        if ("app".equals(domain)) {
            result = new NluAppResult();

        } else if ("telephone".equals(domain)) {
            result = new NluTelephoneResult();

        } else if ("setting".equals(domain)) {
            result = new NluSettingResult();

        } else if ("instruction".equals(domain)) {
            result = new NluInstructionResult();
        }
        // NluJsonParser only passes telephone, setting or instruction, so it never receives null
        // from here.
        return result;
    }


}
