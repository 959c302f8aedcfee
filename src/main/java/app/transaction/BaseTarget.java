/*
 * Abstract observer that holds a target object for subclasses and ignores every event unless
 * onEvent is overridden.
 */
package app.transaction;

import app.diagnostics.events.Event;
import app.diagnostics.events.Observer;

public abstract class BaseTarget<T> implements Observer {
    protected T target;

    public BaseTarget(T target) {
        this.target = target;
    }

    @Override
    public void onEvent(Event event) {
        // ignore by default
    }
}
