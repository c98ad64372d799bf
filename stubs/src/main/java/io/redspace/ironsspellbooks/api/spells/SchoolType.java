// Stand-in for io.redspace.ironsspellbooks.api.spells.SchoolType: only what this project calls.
package io.redspace.ironsspellbooks.api.spells;

public class SchoolType {
    private final String id;

    public SchoolType(String id) { this.id = id; }

    public String id() { return id; }
}
