// Stand-in for Forge's net.minecraftforge.eventbus.api.SubscribeEvent: not the real Forge code; plain behaviour for the console host.
package net.minecraftforge.eventbus.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SubscribeEvent {
    EventPriority priority() default EventPriority.NORMAL;

    /** When false, the listener is skipped once an earlier listener has cancelled the event. */
    boolean receiveCanceled() default false;
}
