/*
 * Adapts a ValueHandler to the lifecycle Observer interface. Equality and hash code come from the
 * wrapped handler, so two wrappers around equal handlers compare equal and hash alike.
 */
package app.mobile.ui;

import androidx.lifecycle.Observer;

import callbacks.ValueHandler;

/**
 * Passes every observed value on to the wrapped handler.
 */
public final class ObserverWrapper implements Observer {

    public final ValueHandler observer;

    public ObserverWrapper(ValueHandler observer) {
        this.observer = observer;
    }

    @Override
    public final void onChanged(Object t) {
        observer.invoke(t);
    }

    @Override
    public final boolean equals(Object other) {
        // Returns false for null, for any other type, and for a wrapper whose handler is not equal
        // to this one's.
        if (other instanceof Observer && other instanceof ObserverWrapper) {
            return observer.equals(((ObserverWrapper) other).observer);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return observer.hashCode();
    }
}
