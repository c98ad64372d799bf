/*
 * Feeds Changelog.parse a small markdown text holding two versions and checks the structure it
 * builds. Each top-level heading opens a Version with that heading as its label. Text before the
 * first subheading becomes lead blocks. Subheadings become sections, and a section flagged
 * breaking comes first.
 */
package com.wellevo.linggango.linggango_tweaks.client.changelog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class ChangelogTest {

    @Test
    void versionsSplitIntoSectionsWithBreakingOnesFirst() {
        List<Changelog.Version> versions = Changelog.parse("""
                # 2.1 - Frost
                Colder nights.
                ## Added
                - Snow on leaves
                  - also on grass
                ## Breaking changes
                - Old configs reset
                # 2.0
                - First
                """);
        assertEquals(2, versions.size());
        Changelog.Version frost = versions.get(0);
        assertEquals("2.1 - Frost", frost.label());
        assertEquals("2.0", versions.get(1).label());
        assertEquals(Changelog.Kind.PARAGRAPH, frost.lead().get(0).kind());
        // Breaking changes comes second in the source but first here, so sections are reordered
        // rather than kept in text order.
        assertEquals(List.of("Breaking changes", "Added"), frost.sections().stream().map(Changelog.Section::title).toList());
        assertTrue(frost.sections().get(0).breaking());
        List<Changelog.Block> added = frost.sections().get(1).blocks();
        assertEquals(Changelog.Kind.BULLET, added.get(0).kind());
        // The indented line under Snow on leaves is the second block of Added, and its two-space
        // indent gives depth 1.
        assertEquals(1, added.get(1).depth());
    }
}
