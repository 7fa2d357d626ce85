package jp.zalteren.android.b;

import java.util.ArrayList;

/**
 * Base class for event source objects
 * 
 */
public class EventSource<T> {
  /**
   * Duplicates are kept, so a listener added twice is called twice.
   */
  private final ArrayList<Listener<T>> listeners = new ArrayList<Listener<T>>();

  /**
   * Register a Listener
   * 
   * @param listener
   *            listener
   */
  public final void addListener(final Listener<T> listener) {
    synchronized (listeners) {
      listeners.add(listener);
    }
  }

  /**
   * Notifies listeners.
   */
  protected final void notifyListeners() {
    synchronized (listeners) {
      // Listeners are called in registration order while the lock is held. Adding a listener from
      // inside onEvent throws ConcurrentModificationException.
      for (final Listener<T> listener : listeners) {
        listener.onEvent();
      }
    }
  }
}
