package com.wellevo.linggango.linggango_tweaks.beryl.compat;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.Contraption;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.Nullable;

import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IEntityComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.Identifiers;
import snownee.jade.api.config.IPluginConfig;
import snownee.jade.api.config.IWailaConfig;
import snownee.jade.api.theme.IThemeHelper;
import snownee.jade.api.ui.IElement;
import snownee.jade.api.ui.IElementHelper;

/**
 * Jade provider that shows the block being looked at inside a Create
 * contraption, instead of the contraption entity itself.
 *
 * The block is found by tracing the player's view ray through the
 * contraption's blocks, and the result is remembered for a short time so the
 * icon and tooltip can use it.
 */
@OnlyIn(Dist.CLIENT)
public enum BerylContraption implements IEntityComponentProvider {
    INSTANCE;

    public static final ResourceLocation UID = new ResourceLocation("beryl", "create_contraption_block");

    // How long a traced block stays valid for the icon and tooltip.
    private static final long CACHE_MS = 500L;

    private static Entity cachedEntity;
    private static BlockState cachedState;
    /**
     * While cachedState is null, remembered returns before this value is subtracted. So the
     * initial value never causes an overflowing age.
     */
    private static long cachedAt = Long.MIN_VALUE;

    /**
     * Traces the view ray into the given contraption and remembers the nearest
     * block hit. Returns false only when the ray hits no block of the
     * contraption; if the trace cannot be done at all, returns true.
     */
    public static boolean traceInto(AbstractContraptionEntity entity) {
        var mc = Minecraft.m_91087_();
        Entity camera = mc.m_91288_();
        Contraption contraption = entity.getContraption();
        // If the trace cannot run, this reports true so it is not treated as a confirmed miss.
        if (camera == null || contraption == null || mc.f_91072_ == null || mc.f_91073_ == null)
            return true;

        float partialTick = mc.m_91296_();
        float reach = mc.f_91072_.m_105286_() + IWailaConfig.get().getGeneral().getReachDistance();
        Vec3 start = camera.m_20299_(partialTick);
        Vec3 end = start.m_82549_(camera.m_20252_(partialTick).m_82490_(reach));

        // Blocks are stored in the contraption's local frame, so the ray has
        // to be moved into it before any block is looked for.
        Vec3 from = entity.toLocalVector(start, 1);
        Vec3 to = entity.toLocalVector(end, 1);

        BlockState nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        // This walks every position in the box spanned by the two endpoints, not just the cells on
        // the ray. The cost grows with the cube of the reach, and most cells are skipped as empty.
        for (BlockPos pos : BlockPos.m_121940_(BlockPos.m_274446_(from), BlockPos.m_274446_(to))) {
            var info = contraption.getBlocks().get(pos);
            if (info == null)
                continue;

            // The shape is taken at the origin and offset by pos in the clip below. This keeps
            // positions local to the contraption rather than the world.
            VoxelShape shape = info.f_74676_().m_60808_(mc.f_91073_, BlockPos.f_121853_);
            if (shape.m_83281_())
                continue;

            BlockHitResult hit = shape.m_83220_(from, to, pos);
            if (hit == null || hit.m_6662_() == HitResult.Type.MISS)
                continue;

            // A squared distance is enough here, since it is only compared against other squared
            // distances.
            double distance = hit.m_82450_().m_82557_(from);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = info.f_74676_();
            }
        }

        if (nearest == null) {
            // This clears the cache only if it belongs to this entity, so a miss on one
            // contraption keeps another's result.
            forget(entity);
            return false;
        }
        cachedEntity = entity;
        cachedState = nearest;
        cachedAt = System.currentTimeMillis();
        return true;
    }

    private static void forget(Entity entity) {
        if (cachedEntity == entity) {
            cachedEntity = null;
            cachedState = null;
        }
    }

    private static @Nullable BlockState remembered(Entity entity) {
        if (cachedEntity != entity || cachedState == null)
            return null;
        // Entities are matched by identity. Results older than CACHE_MS (500 ms) are dropped, so a
        // stale trace never labels a block the player has looked away from.
        if (System.currentTimeMillis() - cachedAt > CACHE_MS)
            return null;
        return cachedState;
    }

    @Override
    public @Nullable IElement getIcon(EntityAccessor accessor, IPluginConfig config, IElement currentIcon) {
        BlockState state = remembered(accessor.getEntity());
        if (state == null)
            return null;

        ItemStack stack = new ItemStack(state.m_60734_());
        // Blocks without an item form give an empty stack. Returning null then leaves the current
        // icon in place.
        if (stack.m_41619_())
            return null;
        return IElementHelper.get().item(stack);
    }

    @Override
    public void appendTooltip(ITooltip tooltip, EntityAccessor accessor, IPluginConfig config) {
        BlockState state = remembered(accessor.getEntity());
        if (state == null)
            return;

        Component name = IThemeHelper.get().title(state.m_60734_().m_49954_())
                .m_130940_(ChatFormatting.ITALIC);
        // Replaces the entity's name instead of adding a second line.
        tooltip.remove(Identifiers.CORE_OBJECT_NAME);
        // Index 0 keeps the block name as the first line.
        tooltip.add(0, name, Identifiers.CORE_OBJECT_NAME);
    }

    @Override
    public ResourceLocation getUid() {
        return UID;
    }

    @Override
    public int getDefaultPriority() {
        return -10000;
    }
}
