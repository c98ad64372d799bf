// Stand-in for net.minecraft.world.level.storage.loot.parameters.LootContextParams: only what this project calls.
package net.minecraft.world.level.storage.loot.parameters;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.entity.Entity;
import net.minecraft.resources.ResourceLocation;

public class LootContextParams {

    public static final LootContextParam<net.minecraft.world.damagesource.DamageSource> f_81457_ = new LootContextParam<>(new ResourceLocation("damage_source"));

    public static final LootContextParam<net.minecraft.world.phys.Vec3> f_81460_ = new LootContextParam<>(new ResourceLocation("origin"));

    public static final LootContextParam<net.minecraft.world.level.block.state.BlockState> f_81461_ = new LootContextParam<>(new ResourceLocation("block_state"));

    public static final LootContextParam<net.minecraft.world.item.ItemStack> f_81463_ = new LootContextParam<>(new ResourceLocation("tool"));

    /** THIS_ENTITY */
    public static final LootContextParam<Entity> f_81455_ = new LootContextParam<>(new ResourceLocation("this_entity"));
    /** BLOCK_ENTITY */
    public static final LootContextParam<BlockEntity> f_81462_ = new LootContextParam<>(new ResourceLocation("block_entity"));

    /** EXPLOSION_RADIUS */
    public static final LootContextParam<Float> f_81464_ = new LootContextParam<>(new net.minecraft.resources.ResourceLocation("explosion_radius"));
    public static final LootContextParam<net.minecraft.world.entity.player.Player> f_81456_ = new LootContextParam<>(new ResourceLocation("last_damage_player"));
    public static final LootContextParam<Entity> f_81458_ = new LootContextParam<>(new ResourceLocation("killer_entity"));
    public static final LootContextParam<Entity> f_81459_ = new LootContextParam<>(new ResourceLocation("direct_killer_entity"));
}
