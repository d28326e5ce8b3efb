// Stand-in for com.mojang.brigadier.CommandDispatcher: not the real brigadier code; plain behaviour for the console host.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.CommandNode;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the command tree and runs command lines: tokens are separated by single spaces; at each
 * node the literal children are tried before the argument children, and the first branch that
 * reads the whole line and ends on a node with a command runs it.
 */
public class CommandDispatcher<S> {
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND =
            new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command, see below for error"));
    private static final SimpleCommandExceptionType UNKNOWN_ARGUMENT =
            new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));
    private static final SimpleCommandExceptionType EXPECTED_SEPARATOR =
            new SimpleCommandExceptionType(new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));

    private final CommandNode<S> root = CommandNode.root();

    /** Adds (or merges) a top-level command. */
    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses the line (without a leading '/') and runs its command; returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Parsed<S> parsed = parse(root, reader, new LinkedHashMap<>());
        return parsed.command.run(new CommandContext<>(source, input, parsed.arguments));
    }

    private Parsed<S> parse(CommandNode<S> node, StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        if (!reader.canRead()) {
            if (!node.isRoot() && node.getCommand() != null) {
                return new Parsed<>(node.getCommand(), arguments);
            }
            throw UNKNOWN_COMMAND.createWithContext(reader);
        }
        int start = reader.getCursor();
        CommandSyntaxException error = null;
        // Here every child is tried in order, so a literal that fails falls back to its argument
        // siblings; real Brigadier, when a literal matches the token, tries only that literal.
        for (CommandNode<S> child : node.orderedChildren()) {
            reader.setCursor(start);
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            try {
                if (!child.parse(reader, childArguments)) {
                    continue;
                }
                if (reader.canRead()) {
                    if (reader.peek() != ' ') {
                        throw EXPECTED_SEPARATOR.createWithContext(reader);
                    }
                    reader.skip();
                }
            } catch (CommandSyntaxException e) {
                error = e;
                continue;
            }
            try {
                return parse(child, reader, childArguments);
            } catch (CommandSyntaxException e) {
                error = e;
            }
        }
        reader.setCursor(start);
        if (error != null) {
            throw error;
        }
        throw (node.isRoot() ? UNKNOWN_COMMAND : UNKNOWN_ARGUMENT).createWithContext(reader);
    }

    private static final class Parsed<S> {
        final Command<S> command;
        final Map<String, Object> arguments;

        Parsed(Command<S> command, Map<String, Object> arguments) {
            this.command = command;
            this.arguments = arguments;
        }
    }
}
