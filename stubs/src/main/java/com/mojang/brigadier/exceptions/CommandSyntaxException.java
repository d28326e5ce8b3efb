// Stand-in for com.mojang.brigadier.exceptions.CommandSyntaxException: not the real brigadier code; plain behaviour for the console host.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/**
 * A command line that cannot run, or a command that refused. The message is the plain text; when
 * the input is known it ends with " at position N: ...<--[HERE]".
 */
public class CommandSyntaxException extends Exception {
    private static final int CONTEXT_AMOUNT = 10;

    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(Message message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(Message message, String input, int cursor) {
        // No stack trace is recorded; brigadier records one unless ENABLE_COMMAND_STACK_TRACES is
        // false.
        super(message.getString(), null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        String text = message.getString();
        String context = getContext();
        return context == null ? text : text + " at position " + cursor + ": " + context;
    }

    /** Up to ten characters before the error, then "<--[HERE]"; null without input. */
    public String getContext() {
        if (input == null || cursor < 0) {
            return null;
        }
        int at = Math.min(input.length(), cursor);
        StringBuilder sb = new StringBuilder();
        if (at > CONTEXT_AMOUNT) {
            sb.append("...");
        }
        sb.append(input, Math.max(0, at - CONTEXT_AMOUNT), at);
        sb.append("<--[HERE]");
        return sb.toString();
    }
}
