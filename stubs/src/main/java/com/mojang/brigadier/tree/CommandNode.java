// Stand-in for com.mojang.brigadier.tree.CommandNode: not the real brigadier code; plain behaviour for the console host.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One node of the command tree: the root, a literal word, or a named argument. The real library
 * has a class per kind; one class with a kind is enough here.
 */
public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final boolean root;
    private Command<S> command;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    private CommandNode(String name, ArgumentType<?> type, boolean root, Command<S> command) {
        this.name = name;
        this.type = type;
        this.root = root;
        this.command = command;
    }

    public static <S> CommandNode<S> root() {
        return new CommandNode<>("", null, true, null);
    }

    public static <S> CommandNode<S> literal(String name, Command<S> command) {
        return new CommandNode<>(name, null, false, command);
    }

    public static <S> CommandNode<S> argument(String name, ArgumentType<?> type, Command<S> command) {
        return new CommandNode<>(name, type, false, command);
    }

    public Command<S> getCommand() {
        return command;
    }

    public boolean isRoot() {
        return root;
    }

    public boolean isLiteral() {
        return !root && type == null;
    }

    /** Literal children first, then argument children, each in the order added. */
    public List<CommandNode<S>> orderedChildren() {
        List<CommandNode<S>> list = new ArrayList<>();
        for (CommandNode<S> c : children.values()) {
            if (c.isLiteral()) {
                list.add(c);
            }
        }
        for (CommandNode<S> c : children.values()) {
            if (!c.isLiteral()) {
                list.add(c);
            }
        }
        return list;
    }

    /** Adds a child; a child with the same name is merged (its command and children are added). */
    public void addChild(CommandNode<S> node) {
        // A root node is accepted as a child here; brigadier throws UnsupportedOperationException.
        CommandNode<S> existing = children.get(node.name);
        if (existing == null) {
            children.put(node.name, node);
            return;
        }
        if (node.command != null) {
            existing.command = node.command;
        }
        for (CommandNode<S> grandChild : node.children.values()) {
            existing.addChild(grandChild);
        }
    }

    /**
     * Reads this node's token at the reader's cursor. A literal returns false when the word does
     * not match (cursor unchanged); an argument stores its value under its name or throws.
     */
    public boolean parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        if (isLiteral()) {
            String input = reader.getString();
            int start = reader.getCursor();
            int end = start + name.length();
            if (input.startsWith(name, start) && (end == input.length() || input.charAt(end) == ' ')) {
                reader.setCursor(end);
                return true;
            }
            // No match returns false here; brigadier's literal node throws literalIncorrect at the
            // cursor.
            return false;
        }
        Object value = type.parse(reader);
        arguments.put(name, value);
        return true;
    }

    @Override
    public String toString() {
        return isLiteral() ? name : "<" + name + ">";
    }
}
