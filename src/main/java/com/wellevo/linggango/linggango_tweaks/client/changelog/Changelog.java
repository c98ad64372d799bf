package com.wellevo.linggango.linggango_tweaks.client.changelog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Parser for the pack changelog. The file reads as a list of versions, each opened by a
 * {@code #} heading with an optional {@code " - "} title, followed by an optional lead and a
 * number of {@code ##} or {@code ###} sections. Sections whose name mentions "breaking" are
 * placed ahead of the rest.
 */
public final class Changelog {

	/** The units a version's body decomposes into. */
	public enum Kind {
		/** A run of prose, already joined back into a single line. */
		PARAGRAPH,
		/** A {@code -} or {@code *} bullet, with its nesting depth preserved. */
		BULLET,
		/** A {@code -#} line. */
		NOTE,
		/** Marks a place where the author left a blank line between bullets. */
		GAP
	}

	/** A run of text, with bold carried separately rather than as markup. */
	public record Span(String text, boolean bold) {
	}

	public record Block(Kind kind, int depth, List<Span> spans) {
	}

	public record Section(String title, boolean breaking, List<Block> blocks) {
	}

	public record Version(String version, String title, List<Block> lead, List<Section> sections) {
		/** The string shown to the player - the bare version when the entry carries no title. */
		public String label() {
			return this.title.isEmpty() ? this.version : this.version + " - " + this.title;
		}
	}

	private Changelog() {
	}

	public static List<Version> parse(String text) {
		List<Version> versions = new ArrayList<>();
		String version = null;
		String title = "";
		List<Block> lead = new ArrayList<>();
		List<Section> sections = new ArrayList<>();
		String sectionName = null;
		List<Block> blocks = lead;
		StringBuilder paragraph = new StringBuilder();
		// Remembered so a blank line between bullets can be carried through as a GAP block.
		boolean pendingBlank = false;

		// Normalising CRLF and lone CR to LF first lets one split handle every line ending; the -1
		// limit keeps trailing empty lines so they still count as blanks.
		for (String raw : text.replace("\r\n", "\n").replace('\r', '\n').split("\n", -1)) {
			String line = raw.stripTrailing();
			String trimmed = line.strip();
			boolean newVersion = trimmed.startsWith("# ");
			boolean newSection = trimmed.startsWith("## ") || trimmed.startsWith("### ");
			boolean note = trimmed.startsWith("-# ");
			// A bare "-" counts as a bullet so it still flushes prose, though its empty body adds
			// no block.
			boolean bullet = !note && (trimmed.startsWith("- ") || trimmed.startsWith("* ") || trimmed.equals("-"));

			// A blank line ends a paragraph, so a prose line placed beneath a bullet is not
			// folded into that bullet.
			if (newVersion || newSection || bullet || note || trimmed.isEmpty()) {
				flush(paragraph, blocks);
			}
			// Decided before pendingBlank is overwritten: a GAP is only emitted for a bullet that
			// follows a blank line after a bullet or note, never after prose or at the start of a
			// section.
			boolean starts = pendingBlank && bullet && !blocks.isEmpty()
					&& blocks.get(blocks.size() - 1).kind() != Kind.PARAGRAPH;
			pendingBlank = trimmed.isEmpty();

			if (newVersion) {
				if (version != null) {
					closeSection(sections, sectionName, blocks, lead);
					versions.add(finish(version, title, lead, sections));
				}
				String header = trimmed.substring(2).strip();
				int split = header.indexOf(" - ");
				version = split < 0 ? header : header.substring(0, split).strip();
				title = split < 0 ? "" : header.substring(split + 3).strip();
				lead = new ArrayList<>();
				sections = new ArrayList<>();
				sectionName = null;
				blocks = lead;
			} else if (version != null) {
				if (newSection) {
					closeSection(sections, sectionName, blocks, lead);
					// The first space ends the run of hashes, so "## X" and "### X" both yield the
					// name "X".
					int hashes = trimmed.indexOf(' ');
					sectionName = trimmed.substring(hashes + 1).strip();
					blocks = new ArrayList<>();
				} else if (note) {
					String body = trimmed.substring(3).strip();
					if (!body.isEmpty()) {
						// A note nests under the bullet or note placed just before it; after prose,
						// a gap or nothing it starts at depth zero.
						Block last = blocks.isEmpty() ? null : blocks.get(blocks.size() - 1);
						int depth = 0;
						if (last != null && last.kind() != Kind.PARAGRAPH && last.kind() != Kind.GAP) {
							// Notes after a note share its depth; after a bullet they sit one
							// level deeper, so a depth-3 bullet gives a depth-4 note.
							depth = last.kind() == Kind.NOTE ? last.depth() : last.depth() + 1;
						}
						blocks.add(new Block(Kind.NOTE, depth, spans(body)));
					}
				} else if (bullet) {
					// Indent is measured on the untrimmed line; for example six leading spaces
					// give depth three, and eight are still capped at three.
					int whitespace = line.length() - line.stripLeading().length();
					// trimmed is either "-" alone or starts with a marker and space, so
					// substring(2) is in range whenever the length exceeds one.
					String body = trimmed.length() > 1 ? trimmed.substring(2).strip() : "";
					if (!body.isEmpty()) {
						if (starts) {
							blocks.add(new Block(Kind.GAP, 0, List.of()));
						}
						// Two spaces to a level, capped at depth three.
						blocks.add(new Block(Kind.BULLET, Math.min(3, whitespace / 2), spans(body)));
					}
				} else if (!trimmed.isEmpty()) {
					if (paragraph.length() > 0) {
						paragraph.append(' ');
					}
					paragraph.append(trimmed);
				}
			}
		}
		// The last paragraph and section are only closed here, since no heading follows them.
		flush(paragraph, blocks);
		if (version != null) {
			closeSection(sections, sectionName, blocks, lead);
			versions.add(finish(version, title, lead, sections));
		}
		return List.copyOf(versions);
	}

	private static void flush(StringBuilder paragraph, List<Block> blocks) {
		if (paragraph.length() > 0) {
			blocks.add(new Block(Kind.PARAGRAPH, 0, spans(paragraph.toString())));
			paragraph.setLength(0);
		}
	}

	private static void closeSection(List<Section> sections, String name, List<Block> blocks, List<Block> lead) {
		// The blocks != lead check keeps lead prose from ever being filed as a section; a section
		// with no content is dropped.
		if (name != null && blocks != lead && !blocks.isEmpty()) {
			sections.add(new Section(name, name.toLowerCase(Locale.ROOT).contains("breaking"), List.copyOf(blocks)));
		}
	}

	/** Orders the breaking sections ahead of the rest, keeping file order within each group. */
	private static Version finish(String version, String title, List<Block> lead, List<Section> sections) {
		List<Section> ordered = new ArrayList<>();
		sections.stream().filter(Section::breaking).forEach(ordered::add);
		sections.stream().filter(section -> !section.breaking()).forEach(ordered::add);
		return new Version(version, title, List.copyOf(lead), List.copyOf(ordered));
	}

	/**
	 * Splits a line's {@code **} runs into styled spans. An opening that never finds its close is
	 * left as plain text rather than swallowing the rest of the line.
	 */
	public static List<Span> spans(String text) {
		List<Span> spans = new ArrayList<>();
		boolean bold = false;
		int at = 0;
		while (at < text.length()) {
			int mark = text.indexOf("**", at);
			// With no later closing pair, an unpaired opening ends the loop and the remainder,
			// markers included, becomes one plain span.
			if (mark < 0 || (!bold && text.indexOf("**", mark + 2) < 0)) {
				break;
			}
			if (mark > at) {
				spans.add(new Span(text.substring(at, mark), bold));
			}
			bold = !bold;
			at = mark + 2;
		}
		if (at < text.length()) {
			spans.add(new Span(text.substring(at), bold));
		}
		return List.copyOf(spans);
	}
}
