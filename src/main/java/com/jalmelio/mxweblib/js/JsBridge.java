/*
 * Keeps nothing: the constructor drops its context, so subclasses that need one must store it
 * themselves.
 */
package com.jalmelio.mxweblib.js;

import android.content.Context;

/**
 * Base of the objects a web screen hands its page as JavaScript interfaces; subclasses add the
 * page's calls.
 */
public class JsBridge {

    public JsBridge(Context context) {
    }
}
