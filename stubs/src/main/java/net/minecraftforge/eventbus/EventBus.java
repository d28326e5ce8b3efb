// Stand-in for Forge's net.minecraftforge.eventbus.EventBus: not the real Forge code; plain behaviour for the console host.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Single-threaded event bus. A listener receives every posted event that is an instance of its
 * event type (so a listener for a superclass also sees subclass events). Listeners run by priority
 * (HIGHEST first), then in registration order. Exceptions thrown by a listener propagate to the
 * caller of post.
 */
public class EventBus implements IEventBus {
    private final String name;
    /**
     * No locking here; Forge's bus tolerates posting from several threads.
     */
    private final List<Listener> listeners = new ArrayList<>();
    private final Set<Object> registered = Collections.newSetFromMap(new IdentityHashMap<>());
    private long order;

    public EventBus(String name) {
        this.name = name;
    }

    @Override
    public void register(Object target) {
        if (!registered.add(target)) return; // registering the same object twice is a no-op, as in Forge
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (!m.isAnnotationPresent(SubscribeEvent.class)) continue;
                boolean isStatic = Modifier.isStatic(m.getModifiers());
                if (isClass && !isStatic) {
                    throw new IllegalArgumentException("Expected @SubscribeEvent method " + m
                            + " to be static because register() was called with a class type");
                }
                if (!isClass && isStatic) {
                    throw new IllegalArgumentException("Expected @SubscribeEvent method " + m
                            + " to NOT be static because register() was called with an instance");
                }
                if (!Modifier.isPublic(m.getModifiers())) {
                    throw new IllegalArgumentException("@SubscribeEvent method " + m + " must be public");
                }
                Class<?>[] params = m.getParameterTypes();
                if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                    throw new IllegalArgumentException("@SubscribeEvent method " + m
                            + " must take exactly one argument that is an Event subtype");
                }
                SubscribeEvent ann = m.getAnnotation(SubscribeEvent.class);
                m.setAccessible(true);
                Object receiver = isStatic ? null : target;
                add(new Listener(ann.priority(), ann.receiveCanceled(), params[0], event -> invoke(m, receiver, event), m.toString()));
            }
        }
    }

    private static void invoke(Method m, Object receiver, Event event) {
        try {
            m.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException re) throw re;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        // The event type of a lambda or method reference is not visible at runtime. The listener is
        // offered every event; the consumer's own cast rejects the wrong types (remembered per
        // event class) and only then is the event skipped.
        add(new Listener(EventPriority.NORMAL, false, null, castConsumer(consumer), consumer.toString()));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Event> Consumer<Event> castConsumer(Consumer<T> consumer) {
        return (Consumer<Event>) consumer;
    }

    private void add(Listener l) {
        l.seq = order++;
        listeners.add(l);
        listeners.sort((a, b) -> a.priority != b.priority ? a.priority.compareTo(b.priority) : Long.compare(a.seq, b.seq));
    }

    @Override
    public boolean post(Event event) {
        List<Listener> snapshot = new ArrayList<>(listeners);
        for (Listener l : snapshot) {
            if (event.isCanceled() && !l.receiveCanceled) continue;
            if (l.type != null) {
                if (l.type.isInstance(event)) l.handler.accept(event);
            } else {
                // Forge resolves a consumer's event type when it is added; here each event class
                // is tried on first post.
                l.acceptUntyped(event);
            }
        }
        return event.isCanceled();
    }

    /** Glue: forget every listener and registration (used when the host boots again in one JVM). */
    public void clear() {
        listeners.clear();
        registered.clear();
    }

    @Override
    public String toString() {
        return "EventBus[" + name + ", " + listeners.size() + " listeners]";
    }

    private static final class Listener {
        final EventPriority priority;
        final boolean receiveCanceled;
        final Class<?> type;
        final Consumer<Event> handler;
        final String description;
        final Map<Class<?>, Boolean> accepts = new HashMap<>();
        long seq;

        Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> handler, String description) {
            this.priority = priority;
            this.receiveCanceled = receiveCanceled;
            this.type = type;
            this.handler = handler;
            this.description = description;
        }

        void acceptUntyped(Event event) {
            Class<?> ec = event.getClass();
            Boolean known = accepts.get(ec);
            if (known != null && !known) return;
            try {
                handler.accept(event);
                accepts.put(ec, Boolean.TRUE);
            } catch (ClassCastException e) {
                if (known == null && thrownByLambdaCast(e)) {
                    accepts.put(ec, Boolean.FALSE);
                    return;
                }
                throw e;
            }
        }

        /**
         * The cast of a lambda or method reference happens in its generated (hidden) class, whose
         * frame is left out of stack traces, so the top frame is this class; a cast failing inside
         * the handler's own code has the handler's frame on top.
         */
        private static boolean thrownByLambdaCast(ClassCastException e) {
            StackTraceElement[] st = e.getStackTrace();
            if (st.length == 0) return true;
            String top = st[0].getClassName();
            return top.equals(Listener.class.getName()) || top.contains("$$Lambda");
        }

        @Override
        public String toString() {
            return description;
        }
    }
}
