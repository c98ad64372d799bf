// Stand-in for Alloy Forgery's ForgeRegistry: only what this project calls.
package wraith.alloyforgery.forges;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.level.block.Block;

public final class ForgeRegistry {
    /** The registered forge controller blocks (state the stand-in holds). */
    public static final List<Block> CONTROLLER_BLOCKS = new ArrayList<>();

    private ForgeRegistry() {
    }

    public static Collection<Block> controllerBlocksView() {
        return Collections.unmodifiableList(CONTROLLER_BLOCKS);
    }
}
