// Stand-in for FTB dev.ftb.mods.ftblibrary.ui.input.MouseButton: only what this project calls.
package dev.ftb.mods.ftblibrary.ui.input;

public class MouseButton {

}
