/*
 * Defines a fixed set of named panel styles, each built once in the static block through a fluent
 * Builder that starts from defaults and overrides only the parts it sets. The private constructor
 * copies the builder into final fields and fills a Jade Theme from the same values, so Beryl
 * drawing and Jade share one palette. Styles are stored in BY_NAME by lowercase name, and byId
 * maps a beryl-namespaced id back to its style.
 */
package com.wellevo.linggango.linggango_tweaks.beryl;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

import snownee.jade.api.theme.Theme;

/**
 * A visual style for the Beryl layout: the panel colours, plus the Jade
 * {@link Theme} built from the same palette.
 */
public final class BerylStyle {

	/**
	 * A single Jade theme namespace shared by every style, with one theme per
	 * style.
	 */
	public static final String NAMESPACE = "beryl";

	/**
	 * Insertion order is kept, so all() yields styles in the order they are added below; re-adding
	 * a name would replace the style but keep its first position.
	 */
	private static final Map<String, BerylStyle> BY_NAME = new LinkedHashMap<>();

	/** {@code beryl:<name>}, used as the Jade theme id. */
	public final ResourceLocation id;

	/** Panel background, top stop of the vertical gradient, ARGB. */
	public final int backgroundTop;
	/** Panel background, bottom stop of the vertical gradient, ARGB. */
	public final int backgroundBottom;
	/** The main panel frame colour, ARGB. */
	public final int frameColor;
	/** The outline colour, ARGB. */
	public final int outlineColor;
	/** The inner rim, ARGB; {@code 0} lets the Jade box border fall back to the frame colour. */
	public final int innerColor;
	/** Accent colour, ARGB; falls back to the frame colour when unset. */
	public final int accentColor;
	/** The faint line drawn along the top of the panel, ARGB. */
	public final int topLineColor;
	/** Corner cut size; {@code 0} for square, {@code 2} for small cuts. */
	public final int cornerCut;

	/** The Jade theme built from this style. */
	public final Theme theme;

	static {
		// Chain arguments run bg(top, bottom), frame(frame, outline, inner), text(title, normal,
		// info), states(success, warning, danger, failure) and padding(top, right, bottom, left);
		// dark_coffee calls no accent, so its accentColor resolves to its frame colour.
		add(new Builder("dark_coffee").bg(0xF44E2530, 0xF42E1018).frame(0xF6C69077, 0xF61C0910, 0xAAB87F6C).text(0xFFF6E7D8, 0xFFD8BFAE, 0xFFF2E8DC)
				.states(0xFF8FD694, 0xFFE8C15A, 0xFFE8836B, 0xFFA33A3A).padding(6, 5, 4, 6));
		// Frost passes 0 as inner, so its Jade box border falls back to the frame colour; it is
		// the only style that calls topLine, so every other style keeps topLineColor at 0.
		add(new Builder("frost").bg(0xF42B2B2B, 0xF4262626).frame(0xFF204060, 0xF6121212, 0).accent(0xFF68B0E0).topLine(0xFF68B0E0).text(0xFFF8F8F8, 0xFF9DB4CC, 0xFFD0E0F8)
				.states(0xFF8FD694, 0xFFE8C15A, 0xFFE8836B, 0xFFA33A3A).corner(0));
		add(new Builder("obsidian").bg(0xF00E0E14, 0xF0050508).frame(0xFF3B3F5C, 0xF6000000, 0x55565C80).accent(0xFF7C6BD6).text(0xFFE8E8F4, 0xFF9FA0B8, 0xFFD4D4E4).corner(2));
		// Slate passes 0 for both outline and inner.
		add(new Builder("slate").bg(0xE81C2026, 0xE814181C).frame(0xFF4A5560, 0, 0).accent(0xFF6FA8C7).text(0xFFF0F4F8, 0xFF9AA6B2, 0xFFD8E2EC).corner(1));
		// Parchment is the only style that calls light(), which sets the light colour scheme and
		// turns text shadow off.
		add(new Builder("parchment").bg(0xF7EFE2C8, 0xF7DFCCA6).frame(0xFF6B4B2A, 0xF62E1D0C, 0x88A07B4E).accent(0xFF8A6234).text(0xFF2B1B0C, 0xFF4A3620, 0xFF2B1B0C)
				.states(0xFF2E6B33, 0xFF8A6A12, 0xFF9E2B2B, 0xFF6B1414).light().padding(6, 5, 4, 6));
		add(new Builder("adventurer").bg(0xD24A5AA8, 0xD2232B63).frame(0xFFE8C15A, 0xE611142E, 0x8C8A96D6).accent(0xFFE8C15A).text(0xFFFFFFFF, 0xFFC8CEEA, 0xFFFFF0C0).padding(6, 5, 4, 6));
		add(new Builder("glass").bg(0x66101820, 0x66060A0E).frame(0x88C8D8E8, 0, 0x33FFFFFF).accent(0x99FFFFFF).text(0xFFFFFFFF, 0xFFCFD8E0, 0xFFEAF2F8).corner(2));
		add(new Builder("ember").bg(0xF22A1408, 0xF2140A04).frame(0xFFC4642A, 0xF6140800, 0x66E08A44).accent(0xFFFFA24D).text(0xFFFFE8D0, 0xFFC8A488, 0xFFFFC98C).states(0xFF9BD46A, 0xFFFFC44D, 0xFFFF7A4D, 0xFFA33A1A));
		add(new Builder("mint").bg(0xEE0E2420, 0xEE061412).frame(0xFF3E8C74, 0, 0x554FBF9C).accent(0xFF6FE0BC).text(0xFFEAFFF8, 0xFF9FC4B8, 0xFFCFF2E6).corner(1));
		add(new Builder("nether").bg(0xF23A1216, 0xF21C080A).frame(0xFF8C2F2F, 0xF6180405, 0x556E4A4A).accent(0xFFD4553F).text(0xFFFFE0D8, 0xFFC49A94, 0xFFFFC4B4).states(0xFF8FBF6A, 0xFFE8A94D, 0xFFFF6B4D, 0xFF8C1F1F));
		add(new Builder("deepslate").bg(0xEC1E2228, 0xEC12151A).frame(0xFF5A6472, 0, 0x44808C9C).accent(0xFF8FA4C4).text(0xFFEDF1F6, 0xFF9BA5B4, 0xFFCBD6E4).corner(2));
		add(new Builder("blood").bg(0xF3400C14, 0xF3200409).frame(0xFF9E1B2E, 0xF6140206, 0x557A2C38).accent(0xFFE04A5A).text(0xFFFFE4E8, 0xFFC08F98, 0xFFFFB4BE)
				.states(0xFF7FBF7F, 0xFFE0B84D, 0xFFFF5566, 0xFF8C0F1F).padding(6, 5, 4, 6));
		add(new Builder("arcane").bg(0xF01A1030, 0xF00D0619).frame(0xFF7B5BC4, 0xF6100620, 0x55997BE0).accent(0xFFB89CFF).text(0xFFF0E8FF, 0xFFAFA0CC, 0xFFD8C8FF).states(0xFF8FE0C0, 0xFFE8D46A, 0xFFFF7FBF, 0xFF6B2FA3).padding(6, 5, 4, 6));
		// Both background stops are equal here, so the vertical gradient is flat.
		add(new Builder("terminal").bg(0xF2000C04, 0xF2000C04).frame(0xFF2FBF4F, 0, 0).accent(0xFF2FBF4F).text(0xFF8CFF9C, 0xFF3FCF5F, 0xFFB4FFC0).states(0xFF2FBF4F, 0xFFCFCF3F, 0xFFFF5F4F, 0xFFBF2F2F).corner(0).padding(4, 4, 3, 4));
		add(new Builder("void").bg(0x4A000000, 0x4A000000).frame(0x33FFFFFF, 0, 0).accent(0x55FFFFFF).text(0xFFFFFFFF, 0xFFC8C8C8, 0xFFE8E8E8).corner(0).padding(4, 4, 2, 4));
		add(new Builder("ink").bg(0xFA000000, 0xFA000000).frame(0xFFFFFFFF, 0, 0).accent(0xFFFFFFFF).text(0xFFFFFFFF, 0xFFBBBBBB, 0xFFFFFFFF).corner(0).padding(4, 4, 2, 4));
	}


	private BerylStyle(Builder b) {
		this.id = new ResourceLocation(NAMESPACE, b.name);
		// resolve the fallbacks here, once
		this.backgroundTop = b.backgroundTop;
		this.backgroundBottom = b.backgroundBottom;
		this.frameColor = b.frameColor;
		this.outlineColor = b.outlineColor;
		this.innerColor = b.innerColor;
		// An accent of 0 counts as unset and takes the frame colour.
		this.accentColor = b.accentColor == 0 ? b.frameColor : b.accentColor;
		// Unlike accent, topLineColor has no fallback and stays 0 when topLine was never called.
		this.topLineColor = b.topLineColor;
		this.cornerCut = b.cornerCut;

		Theme t = new Theme();
		t.id = this.id;
		// Jade's theme takes a single background colour, so only the bottom gradient stop reaches
		// it.
		t.backgroundColor = b.backgroundBottom;
		// All four border sides get the frame colour; outlineColor is not passed to the theme.
		t.borderColor[0] = b.frameColor;
		t.borderColor[1] = b.frameColor;
		t.borderColor[2] = b.frameColor;
		t.borderColor[3] = b.frameColor;
		t.titleColor = b.titleColor;
		t.normalColor = b.normalColor;
		t.infoColor = b.infoColor;
		t.successColor = b.successColor;
		t.warningColor = b.warningColor;
		t.dangerColor = b.dangerColor;
		t.failureColor = b.failureColor;
		t.boxBorderColor = b.innerColor == 0 ? b.frameColor : b.innerColor;
		t.itemAmountColor = b.normalColor;
		// Repeats the accent fallback from the builder, so this always equals this.accentColor.
		t.bottomProgressNormalColor = b.accentColor == 0 ? b.frameColor : b.accentColor;
		t.textShadow = b.textShadow;
		t.lightColorScheme = b.lightColorScheme;
		// Copied index by index in the same top, right, bottom, left order that Builder.padding
		// writes.
		t.padding[0] = b.padding[0];
		t.padding[1] = b.padding[1];
		t.padding[2] = b.padding[2];
		t.padding[3] = b.padding[3];
		// Set for every style, whatever its cornerCut.
		t.squareBorder = Boolean.TRUE;
		this.theme = t;
	}


	/**
	 * Returns the registry map itself rather than a copy.
	 */
	public static Map<String, BerylStyle> all() {
		return BY_NAME;
	}

	/** Looks up a style from a Beryl theme id, or {@code null} for a foreign one. */
	@Nullable
	public static BerylStyle byId(@Nullable ResourceLocation id) {
		// A null id or one from another namespace yields null; a beryl id with an unknown path
		// also yields null through the map lookup.
		if (id == null || !NAMESPACE.equals(id.m_135827_())) {
			return null;
		}
		return BY_NAME.get(id.m_135815_());
	}

	/**
	 * Keyed by the builder's already lowercased name, which is also the id path, so byId finds it.
	 */
	private static void add(Builder b) {
		BY_NAME.put(b.name, new BerylStyle(b));
	}


	/**
	 * Holds defaults for every field; colour fields with no initializer start at 0, which the
	 * constructor reads as unset for inner and accent.
	 */
	private static final class Builder {
		final String name;
		int backgroundTop = 0xF0101010;
		int backgroundBottom = 0xF0101010;
		int frameColor = 0xFF505050;
		int outlineColor;
		int innerColor;
		int accentColor;
		int topLineColor;
		int cornerCut = 2;
		boolean textShadow = true;
		boolean lightColorScheme;
		int titleColor = 0xFFFFFFFF;
		int normalColor = 0xFFA0A0A0;
		int infoColor = 0xFFFFFFFF;
		int successColor = 0xFF55DD55;
		int warningColor = 0xFFFFF34D;
		int dangerColor = 0xFFFF5555;
		int failureColor = 0xFFAA0000;
		/**
		 * Final and filled in place by padding(), one array per builder.
		 */
		final int[] padding = {5, 4, 3, 5};

		Builder(String name) {
			// Lowercased with a fixed locale so the key and id path do not depend on the default
			// locale.
			this.name = name.toLowerCase(Locale.ENGLISH);
		}

		Builder bg(int top, int bottom) {
			this.backgroundTop = top;
			this.backgroundBottom = bottom;
			return this;
		}

		Builder frame(int frame, int outline, int inner) {
			this.frameColor = frame;
			this.outlineColor = outline;
			this.innerColor = inner;
			return this;
		}

		Builder accent(int accent) {
			this.accentColor = accent;
			return this;
		}

		Builder text(int title, int normal, int info) {
			this.titleColor = title;
			this.normalColor = normal;
			this.infoColor = info;
			return this;
		}

		Builder states(int success, int warning, int danger, int failure) {
			this.successColor = success;
			this.warningColor = warning;
			this.dangerColor = danger;
			this.failureColor = failure;
			return this;
		}

		Builder topLine(int color) {
			this.topLineColor = color;
			return this;
		}

		Builder corner(int cut) {
			this.cornerCut = cut;
			return this;
		}

		/**
		 * Both flags change together, so a light style never draws text shadow.
		 */
		Builder light() {
			this.lightColorScheme = true;
			this.textShadow = false;
			return this;
		}

		Builder padding(int top, int right, int bottom, int left) {
			this.padding[0] = top;
			this.padding[1] = right;
			this.padding[2] = bottom;
			this.padding[3] = left;
			return this;
		}
	}

}
