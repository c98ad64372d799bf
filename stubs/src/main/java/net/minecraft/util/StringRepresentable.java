// Stand-in for net.minecraft.util.StringRepresentable: only what this project calls.
package net.minecraft.util;

public interface StringRepresentable {
    String m_7912_();
}
