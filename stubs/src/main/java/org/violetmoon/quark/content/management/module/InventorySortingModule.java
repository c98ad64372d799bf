// Stand-in for Quark's InventorySortingModule: only what this project calls.
package org.violetmoon.quark.content.management.module;

public class InventorySortingModule {
}
