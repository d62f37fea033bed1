package com.zenvolio.core.chat.service;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat messages of the session, kept in memory.
 */
public class ChatService {

    private static final List<Object> messages = new ArrayList<Object>();

    /** Drops every message, as when the session ends. */
    public static void clearAllMessages() {
        synchronized (messages) {
            messages.clear();
        }
    }
}
