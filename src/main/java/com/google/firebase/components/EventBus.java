/*
 * Routes events to handlers by their exact event class, with each handler running on its own
 * executor. subscribe and unsubscribe edit a per-class map of handler to executor while holding
 * the object's lock. publish holds that lock only to check the queue and fetch the subscriber set,
 * then dispatches without it. Nothing is delivered until enablePublishingAndFlushPending runs; it
 * replays each held event through publish.
 */
package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Delivers each event to the handlers subscribed to its class. Events published before
 * enablePublishingAndFlushPending() runs are held in arrival order and delivered only then.
 */
class EventBus implements Publisher, Subscriber {

  // `pendingEvents` queues events published before `enablePublishingAndFlushPending()`; afterwards it is
  // null. It and `subscribersByType` are only accessed with the intrinsic lock acquired via
  // `synchronized (this)`, which is why `pendingEvents` cannot be final.

  private Queue<Event<?>> pendingEvents;

  /**
   * Keyed by the class that getType() returns, so a handler receives only events of exactly that
   * class. Handlers are the keys, so subscribing the same handler again replaces its executor.
   */
  private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> subscribersByType;
  private final Executor defaultExecutor;

  EventBus(Executor defaultExecutor) {
    this.subscribersByType = new HashMap<>();
    this.pendingEvents = new ArrayDeque<>();
    this.defaultExecutor = defaultExecutor;
  }

  @Override
  public void publish(Event<?> event) {
    com.google.android.gms.common.internal.Preconditions.checkNotNull(event);

    // The lock covers only the queue check, so executors and handlers run without holding the bus
    // lock.
    synchronized (this) {
      if (pendingEvents != null) {
        pendingEvents.add(event);
        return;
      }
    }

    // Iterates the live entry set of a ConcurrentHashMap, which allows subscribe or unsubscribe
    // during the loop.
    for (Map.Entry<EventHandler<Object>, Executor> entry : getSubscribers(event)) {
      entry.getValue().execute(() -> dispatchEvent(entry, event));
    }
  }

  // Delivers the event to the handler of the given subscription.
  @SuppressWarnings({"rawtypes", "unchecked"})
  static void dispatchEvent(Map.Entry entry, Event event) {
    ((EventHandler) entry.getKey()).handle(event);
  }

  private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> getSubscribers(Event<?> event) {
    Map<EventHandler<Object>, Executor> handlers = subscribersByType.get(event.getType());
    if (handlers == null) {
      return Collections.emptySet();
    }
    return handlers.entrySet();
  }

  @SuppressWarnings("unchecked")
  @Override
  public synchronized <T> void subscribe(
      Class<T> type, Executor executor, EventHandler<? super T> handler) {
    com.google.android.gms.common.internal.Preconditions.checkNotNull(type);
    com.google.android.gms.common.internal.Preconditions.checkNotNull(handler);
    com.google.android.gms.common.internal.Preconditions.checkNotNull(executor);

    if (!subscribersByType.containsKey(type)) {
      subscribersByType.put(type, new ConcurrentHashMap<>());
    }
    subscribersByType.get(type).put((EventHandler<Object>) handler, executor);
  }

  @Override
  public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
    subscribe(type, defaultExecutor, handler);
  }

  @Override
  public synchronized <T> void unsubscribe(Class<T> type, EventHandler<? super T> handler) {
    com.google.android.gms.common.internal.Preconditions.checkNotNull(type);
    com.google.android.gms.common.internal.Preconditions.checkNotNull(handler);

    if (!subscribersByType.containsKey(type)) {
      return;
    }

    ConcurrentHashMap<EventHandler<Object>, Executor> handlers = subscribersByType.get(type);
    handlers.remove(handler);
    // Removing the empty map means getSubscribers returns the empty set for classes that have no
    // handlers.
    if (handlers.isEmpty()) {
      subscribersByType.remove(type);
    }
  }

  final void enablePublishingAndFlushPending() {
    Queue<Event<?>> events;
    // Swaps the queue for null under the lock, so a second call finds null and does nothing, and
    // every later publish delivers directly.
    synchronized (this) {
      if (pendingEvents != null) {
        events = pendingEvents;
        pendingEvents = null;
      } else {
        events = null;
      }
    }

    if (events != null) {
      // Replayed without the lock in the original arrival order; because pendingEvents is now
      // null, each publish goes straight to dispatch.
      for (Event<?> event : events) {
        publish(event);
      }
    }
  }
}
