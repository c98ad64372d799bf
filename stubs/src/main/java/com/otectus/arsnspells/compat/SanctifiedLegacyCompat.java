// Stand-in for Ars 'n' Spells' SanctifiedLegacyCompat: only what this project calls.
package com.otectus.arsnspells.compat;

public class SanctifiedLegacyCompat {
}
