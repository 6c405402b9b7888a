// Stand-in for Minecraft's Component (the host): chat text, literal or translated through the lang files.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

import java.util.List;
import java.util.function.BiConsumer;

public interface Component extends Message, FormattedText {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }

    Style getStyle();

    List<Component> getSiblings();

    /** This component's own text, without its siblings. */
    String contentText();

    MutableComponent copy();

    /** Each styled run of text in order, the style already merged with its parents'. */
    default void visit(BiConsumer<Style, String> out) {
        visit(out, Style.EMPTY);
    }

    private void visit(BiConsumer<Style, String> out, Style parent) {
        Style style = getStyle().applyTo(parent);
        String own = contentText();
        if (!own.isEmpty()) {
            out.accept(style, own);
        }
        for (Component sibling : getSiblings()) {
            sibling.visit(out, style);
        }
    }

    @Override
    default String getString() {
        StringBuilder text = new StringBuilder();
        visit((style, part) -> text.append(part));
        return text.toString();
    }
}
