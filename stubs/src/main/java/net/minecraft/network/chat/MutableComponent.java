// Stand-in for net.minecraft.network.chat.MutableComponent: literal text or a translation key with
// its arguments, plus appended text; only what this project calls.
package net.minecraft.network.chat;

import java.util.Arrays;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    @Override
    public ComponentContents m_214077_() {
        return key != null ? new net.minecraft.network.chat.contents.TranslatableContents(key, args) : Component.super.m_214077_();
    }

    public MutableComponent m_130944_(ChatFormatting... formatting) {
        // The formats are ignored and the style stays as it is, while Minecraft applies them.
        return this;
    }

    public MutableComponent m_7220_(Component component) {
        siblings.add(component);
        appended.append(component.getString());
        return this;
    }

    private final String text;
    private final String key;
    private final Object[] args;
    private final StringBuilder appended = new StringBuilder();
    private final java.util.List<Component> siblings = new java.util.ArrayList<>();

    /** getSiblings */
    @Override
    public java.util.List<Component> m_7360_() {
        return siblings;
    }

    /** setStyle */
    public MutableComponent m_6270_(Style style) {
        this.style = style;
        return this;
    }
    private Style style = Style.f_131099_;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public String key() {
        return key;
    }

    public Object[] args() {
        return args;
    }

    @Override
    public String getString() {
        // A translation key is shown raw, with its arguments as a bracketed list, where Minecraft
        // puts in the translated text.
        String base = text != null ? text
                : args.length == 0 ? key : key + Arrays.toString(Arrays.stream(args)
                        .map(a -> a instanceof Component c ? c.getString() : String.valueOf(a)).toArray());
        return base + appended;
    }

    @Override
    public Style m_7383_() {
        return style;
    }

    public MutableComponent m_130948_(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent m_130940_(ChatFormatting formatting) {
        return this;
    }

    public MutableComponent m_130946_(String text) {
        appended.append(text);
        return this;
    }

    @Override
    public String toString() {
        return getString();
    }

    public MutableComponent m_130938_(java.util.function.UnaryOperator<Style> style) {
        return m_130948_(style.apply(m_7383_()));
    }
}
