// Stand-in for FTB dev.ftb.mods.ftblibrary.ui.Theme: only what this project calls.
package dev.ftb.mods.ftblibrary.ui;

public class Theme {

}
