// Stand-in for net.minecraft.util.FormattedCharSequence: only what this project calls.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence f_13691_ = sink -> true;

    boolean m_13731_(FormattedCharSink sink);
}