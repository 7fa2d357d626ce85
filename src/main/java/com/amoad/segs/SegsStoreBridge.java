/*
 * Creates one instance of com.amoad.SegsStoreReader by class name through reflection and forwards
 * context, load and read calls to that instance. The constructor does the lookup and creation; if
 * that fails, both fields stay null, so every later method returns at once, and readSegs returns
 * null. Exceptions from lookups and invocations are caught and dropped, so a null result is the
 * only sign of failure a caller sees.
 */
package com.amoad.segs;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class SegsStoreBridge {

    /**
     * Null when the class is not found; each method checks it together with reader before any
     * reflective call.
     */
    private Class<?> readerClass;

    private Object reader;

    /**
     * コンストラクタ
     */
    public SegsStoreBridge() {
        try {
            readerClass = Class.forName("com.amoad.SegsStoreReader");
            // The constructor is made accessible, so one that is not public can still be invoked.
            Constructor<?> constructor = readerClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            reader = constructor.newInstance();
        } catch (ClassNotFoundException e) {
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalArgumentException e) {
        } catch (InvocationTargetException e) {
        }
    }

    /**
     * コンテキストを伝達します。
     */
    public final void attachContext(Context context) {
        if (reader == null || readerClass == null)
            return;
        try {
            // getMethod finds only public methods, including inherited ones, while loadSegs uses
            // getDeclaredMethod with setAccessible to reach a non-public load declared on the
            // class itself.
            Method setContext = readerClass.getMethod("setContext", Context.class);
            setContext.invoke(reader, context);
        } catch (NoSuchMethodException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
    }

    /**
     * SEGS ストアをロードします。
     */
    public final void loadSegs() {
        if (reader == null || readerClass == null)
            return;
        try {
            Method load = readerClass.getDeclaredMethod("load");
            load.setAccessible(true);
            load.invoke(reader);
        } catch (NoSuchMethodException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
    }

    /**
     * SEGS ストアから segs 文字列を取得します。
     */
    public final String readSegs() {
        if (reader == null || readerClass == null)
            return null;
        String segs = null;
        try {
            Method getSegs = readerClass.getMethod("getSegs");
            // A return value that is not a String throws ClassCastException, which none of the
            // catch blocks handles.
            segs = (String) getSegs.invoke(reader);
        } catch (NoSuchMethodException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
        return segs;
    }

}
