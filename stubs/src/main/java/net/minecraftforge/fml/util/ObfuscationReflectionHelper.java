// Stand-in for Forge's ObfuscationReflectionHelper: only what this project calls. Names are used as given
// (the stand-ins carry the intermediary names).
package net.minecraftforge.fml.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import cpw.mods.modlauncher.api.INameMappingService;

/**
 * Finds declared fields and methods by the given name and makes them accessible, but unlike Forge
 * the names are never remapped, since remapName returns its input unchanged.
 */
public class ObfuscationReflectionHelper {
    public static String remapName(INameMappingService.Domain domain, String name) {
        return name;
    }

    public static Field findField(Class<?> clazz, String fieldName) {
        try {
            Field f = clazz.getDeclaredField(fieldName);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new UnableToFindFieldException(e);
        }
    }

    public static Method findMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        try {
            Method m = clazz.getDeclaredMethod(methodName, parameterTypes);
            m.setAccessible(true);
            return m;
        } catch (NoSuchMethodException e) {
            throw new UnableToFindMethodException(e);
        }
    }

    public static class UnableToFindFieldException extends RuntimeException {
        public UnableToFindFieldException(Exception e) { super(e); }
    }

    public static class UnableToFindMethodException extends RuntimeException {
        public UnableToFindMethodException(Exception e) { super(e); }
    }
}
