package com.dralaren.app.feeder.util;

/**
 * EventBus payload; a new object per post, as posts come from several threads.
 */
public class MessageEvent {
    public String message;

    public static MessageEvent getInstance(String message) {
        MessageEvent event = new MessageEvent();
        event.message = message;
        return event;
    }
}
