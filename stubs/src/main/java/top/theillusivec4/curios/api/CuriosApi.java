// Stand-in for Curios' CuriosApi: only what this project calls.
package top.theillusivec4.curios.api;

import top.theillusivec4.curios.api.type.util.ICuriosHelper;

public final class CuriosApi {
    private static ICuriosHelper helper;

    public static ICuriosHelper getCuriosHelper() {
        return helper;
    }
}