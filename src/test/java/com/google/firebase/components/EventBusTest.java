/*
 * Checks the Publisher and Subscriber that ComponentRuntime returns for an empty registrar list:
 * events published before initializeEagerComponents are held back, then delivered in publish
 * order, each on the executor its handler was subscribed with or on the runtime's default one.
 * executor() runs each task at once on the calling thread and sets runningOn while it runs, and
 * recorder() logs that name with the payload, so each entry shows where a handler ran.
 */
package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import static org.junit.Assert.assertEquals;

/** The app's EventBus as firebase-components' ComponentRuntime creates, hands out and flushes it. */
public class EventBusTest {

    /** The name of the executor running the current task. */
    private static String runningOn;

    /**
     * The task runs synchronously, so delivery ends before execute returns; runningOn goes back to
     * null afterwards, so a handler running outside these executors would log "null".
     */
    private static Executor executor(final String name) {
        return new Executor() {
            @Override
            public void execute(Runnable task) {
                runningOn = name;
                task.run();
                runningOn = null;
            }
        };
    }

    private static EventHandler<Object> recorder(final List<String> log) {
        return new EventHandler<Object>() {
            @Override
            public void handle(Event<Object> event) {
                log.add(runningOn + ":" + event.getPayload());
            }
        };
    }

    @Test
    public void pendingEventsWaitForFlushThenArriveInOrderOnEachHandlersExecutor() {
        ComponentRuntime runtime = new ComponentRuntime(executor("default"), Collections.<ComponentRegistrar>emptyList());
        Subscriber subscriber = runtime.get(Subscriber.class);
        Publisher publisher = runtime.get(Publisher.class);
        List<String> one = new ArrayList<>(), two = new ArrayList<>(), numbers = new ArrayList<>();
        EventHandler<Object> first = recorder(one);
        subscriber.subscribe(String.class, executor("one"), first);
        // Without its own executor, this handler runs on the runtime's default executor and logs
        // "default".
        subscriber.subscribe(String.class, recorder(two));
        subscriber.subscribe(Integer.class, executor("three"), recorder(numbers));

        publisher.publish(new Event<>(String.class, "a"));
        publisher.publish(new Event<>(Integer.class, 7));
        publisher.publish(new Event<>(String.class, "b"));
        // Nothing reaches any handler before the flush, even though the events are already
        // published.
        assertEquals(Collections.emptyList(), one);
        assertEquals(Collections.emptyList(), numbers);

        // The flush delivers the queued "a", 7 and "b" by type: each String handler gets "a" then
        // "b", and the Integer handler gets only 7.
        runtime.initializeEagerComponents(true);
        assertEquals(Arrays.asList("one:a", "one:b"), one);
        assertEquals(Arrays.asList("default:a", "default:b"), two);
        assertEquals(Arrays.asList("three:7"), numbers);

        // Once flushed, a publish is delivered at once, because these executors run tasks
        // synchronously.
        publisher.publish(new Event<>(String.class, "c"));
        assertEquals(Arrays.asList("one:a", "one:b", "one:c"), one);

        // Unsubscribing removes only first, so "d" still reaches the handler on the default
        // executor.
        subscriber.unsubscribe(String.class, first);
        publisher.publish(new Event<>(String.class, "d"));
        assertEquals(Arrays.asList("one:a", "one:b", "one:c"), one);
        assertEquals(Arrays.asList("default:a", "default:b", "default:c", "default:d"), two);
    }
}
