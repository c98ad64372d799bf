// Stand-in for io.redspace.ironsspellbooks.api.registry.SchoolRegistry: only what this project calls.
package io.redspace.ironsspellbooks.api.registry;

import java.util.function.Supplier;

import io.redspace.ironsspellbooks.api.spells.SchoolType;

public class SchoolRegistry {
    private static final SchoolType HOLY_SCHOOL = new SchoolType("holy");
    public static final Supplier<SchoolType> HOLY = () -> HOLY_SCHOOL;
}
