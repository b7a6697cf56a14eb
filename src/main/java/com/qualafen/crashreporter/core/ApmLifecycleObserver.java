/*
 * Records the lifecycle events of lifecycle owners and fragments as timestamped entries in a
 * bounded in-memory list, and logs each event as it is recorded. Events arrive either through
 * onStateChanged from an observed Lifecycle or through the fragment callbacks. Both routes funnel
 * into the per-event methods, which log and then append one LifecycleRecord. The list keeps at
 * most 200 entries by discarding the oldest, and its toString renders one entry per line.
 */
package com.qualafen.crashreporter.core;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.TimeZone;

import app.log3.Logger2;

public class ApmLifecycleObserver extends FragmentManager.FragmentLifecycleCallbacks implements LifecycleEventObserver {
    /**
     * Maximum number of records kept; it must be assigned before the list is built, because the
     * list copies it as its bound.
     */
    public final int capacity;
    public BoundedLinkedList<LifecycleRecord> records;

    public ApmLifecycleObserver() {
        this.capacity = 200;
        this.records = new BoundedLinkedList<>(this.capacity);
    }

    /**
     * A new formatter is made on every call, so no formatter instance is shared between calls;
     * output has millisecond precision in the default zone and locale.
     */
    public final String currentTimestamp() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        format.setTimeZone(TimeZone.getDefault());
        return format.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Only the runtime class name is stored, so two instances of the same class produce
     * indistinguishable records.
     */
    public void onCreate(LifecycleOwner source) {
        Logger2.log("ApmLifecycleObserver", source.getClass().getName() + "-onCreate");
        this.records.add(new LifecycleRecord(
                currentTimestamp(),
                source.getClass().getName(),
                "onCreate"));
    }

    public void onDestroy(LifecycleOwner source) {
        Logger2.log("ApmLifecycleObserver", source.getClass().getName() + "-onDestroy");
        this.records.add(new LifecycleRecord(
                currentTimestamp(),
                source.getClass().getName(),
                "onDestroy"));
    }

    @Override
    public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentCreated(fm, f, savedInstanceState);
        // Guards the dereference in onCreate, where source.getClass() would throw on a null
        // fragment.
        if (f != null) {
            onCreate(f);
        }
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentDestroyed(fm, f);
        if (f != null) {
            onDestroy(f);
        }
    }

    @Override
    public void onFragmentPaused(FragmentManager fm, Fragment f) {
        super.onFragmentPaused(fm, f);
        if (f != null) {
            onPause(f);
        }
    }

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        super.onFragmentResumed(fm, f);
        if (f != null) {
            onResume(f);
        }
    }

    @Override
    public void onFragmentStarted(FragmentManager fm, Fragment f) {
        super.onFragmentStarted(fm, f);
        if (f != null) {
            onStart(f);
        }
    }

    @Override
    public void onFragmentStopped(FragmentManager fm, Fragment f) {
        super.onFragmentStopped(fm, f);
        if (f != null) {
            onStop(f);
        }
    }

    public void onPause(LifecycleOwner source) {
        Logger2.log("ApmLifecycleObserver", source.getClass().getName() + "-onPause");
        this.records.add(new LifecycleRecord(
                currentTimestamp(),
                source.getClass().getName(),
                "onPause"));
    }

    public void onResume(LifecycleOwner source) {
        Logger2.log("ApmLifecycleObserver", source.getClass().getName() + "-onResume");
        this.records.add(new LifecycleRecord(
                currentTimestamp(),
                source.getClass().getName(),
                "onResume"));
    }

    public void onStart(LifecycleOwner source) {
        Logger2.log("ApmLifecycleObserver", source.getClass().getName() + "-onStart");
        this.records.add(new LifecycleRecord(
                currentTimestamp(),
                source.getClass().getName(),
                "onStart"));
    }

    /**
     * ON_ANY, and any event not listed here, matches no branch and records nothing.
     */
    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_CREATE) {
            onCreate(source);
        } else if (event == Lifecycle.Event.ON_RESUME) {
            onResume(source);
        } else if (event == Lifecycle.Event.ON_START) {
            onStart(source);
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            onPause(source);
        } else if (event == Lifecycle.Event.ON_STOP) {
            onStop(source);
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            onDestroy(source);
        }
    }

    public void onStop(LifecycleOwner source) {
        Logger2.log("ApmLifecycleObserver", source.getClass().getName() + "-onStop");
        this.records.add(new LifecycleRecord(
                currentTimestamp(),
                source.getClass().getName(),
                "onStop"));
    }

    /**
     * Returns the live list itself rather than a snapshot, so events recorded later keep showing
     * up through the returned reference.
     */
    public LinkedList<LifecycleRecord> getRecords() {
        return this.records;
    }

    /**
     * Holds a single observed event; toString gives lines like "<timestamp>:
     * com.example.MainActivity - onResume".
     */
    public static class LifecycleRecord {
        public String methodName;
        public String className;
        public String timestamp;

        public LifecycleRecord(String timestamp, String className, String methodName) {
            this.timestamp = timestamp;
            this.className = className;
            this.methodName = methodName;
        }

        public String getClassName() {
            return className;
        }

        public String getMethodName() {
            return methodName;
        }

        public String getTimestamp() {
            return timestamp;
        }

        @Override
        public String toString() {
            return getTimestamp() + ": " + getClassName() + " - " + getMethodName();
        }
    }

    /**
     * A LinkedList whose add appends at the tail and evicts from the head, so that only the newest
     * maxSize elements survive.
     */
    public static class BoundedLinkedList<E> extends LinkedList<E> {
        public int maxSize;

        public BoundedLinkedList(int maxSize) {
            this.maxSize = maxSize;
        }

        @Override
        public boolean add(E element) {
            boolean result = super.add(element);
            // keep the list size within the allowed limit
            while (result && size() > maxSize) {
                super.remove();
            }
            return result;
        }

        /**
         * Joins the elements with newline separators and no trailing newline, so two elements give
         * "a\nb" and an empty list gives "".
         */
        @Override
        public String toString() {
            Iterator<E> it = iterator();
            if (!it.hasNext())
                return "";

            StringBuilder sb = new StringBuilder();
            for (;;) {
                E e = it.next();
                sb.append(e.toString());
                if (!it.hasNext())
                    return sb.toString();
                sb.append("\n");
            }
        }
    }
}
