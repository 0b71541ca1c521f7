/*
 * Test helpers. set and clear write fields by reflection, private ones included, so a test can
 * reset shared state. waitFor polls a condition every 5 ms and idles Robolectric's main looper
 * between polls so posted callbacks can run.
 */
package com.jalmelio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

/**
 * The app's singletons and cached services outlive Robolectric's per-test Application: tests set
 * them back here. And a wait for work that other threads hand to the main looper.
 */
public final class Statics {

    public static void set(Class<?> owner, Object target, String field, Object value) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        // With a null target this sets a static field.
        f.set(target, value);
    }

    /** Every instance field of target back to its default value. */
    public static void clear(Class<?> owner, Object target) throws Exception {
        for (Field field : owner.getDeclaredFields()) {
            // Static fields are skipped. Only boolean, int and long get a typed zero; every other
            // field gets null, which Field.set rejects for other primitive types such as float.
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(target, field.getType() == boolean.class ? (Object) false
                        : field.getType() == int.class ? (Object) 0 : field.getType() == long.class ? (Object) 0L : null);
            }
        }
    }

    /** Runs the main looper until done, for 10 s at the most. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        waitFor(done, true);
    }

    /** Waits until done, for 10 s at the most, running the main looper meanwhile when asked. */
    public static void waitFor(Callable<Boolean> done, boolean runMainLooper) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            // The condition is checked before each sleep, so one already true returns at once
            // without touching the looper.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
            if (runMainLooper) {
                // Idling runs every main-looper task already due, such as callbacks posted from
                // worker threads.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }
}
