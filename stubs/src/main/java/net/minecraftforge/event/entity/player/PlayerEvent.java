// Stand-in for Forge's PlayerEvent: only what this project calls.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingEvent;

public class PlayerEvent extends LivingEvent {
    public static class StartTracking extends PlayerEvent {
        private final net.minecraft.world.entity.Entity target;
    
        public StartTracking(Player player, net.minecraft.world.entity.Entity target) {
            super(player);
            this.target = target;
        }
    
        public net.minecraft.world.entity.Entity getTarget() { return target; }
    }
    public static class NameFormat extends PlayerEvent {
        /**
         * Starts as the username; unlike Forge, there is no getUsername, so the original name is
         * lost once changed.
         */
        private net.minecraft.network.chat.Component displayname;
    
        public NameFormat(Player player, net.minecraft.network.chat.Component username) {
            super(player);
            this.displayname = username;
        }
    
        public net.minecraft.network.chat.Component getDisplayname() { return displayname; }
    
        public void setDisplayname(net.minecraft.network.chat.Component displayname) { this.displayname = displayname; }
    }
    public static class TabListNameFormat extends PlayerEvent {
        private net.minecraft.network.chat.Component displayName;
    
        public TabListNameFormat(Player player) {
            super(player);
        }
    
        public net.minecraft.network.chat.Component getDisplayName() { return displayName; }
    
        public void setDisplayName(net.minecraft.network.chat.Component displayName) { this.displayName = displayName; }
    }
    public static class ItemCraftedEvent extends PlayerEvent {
        private final net.minecraft.world.item.ItemStack crafting;
        private final net.minecraft.world.Container craftMatrix;
    
        public ItemCraftedEvent(Player player, net.minecraft.world.item.ItemStack crafted, net.minecraft.world.Container craftMatrix) {
            super(player);
            this.crafting = crafted;
            this.craftMatrix = craftMatrix;
        }
    
        public net.minecraft.world.item.ItemStack getCrafting() { return crafting; }

        public net.minecraft.world.Container getInventory() { return craftMatrix; }
        }
    /**
     * Only the current speed is kept; unlike Forge, there is no getOriginalSpeed.
     */
    public static class BreakSpeed extends PlayerEvent { private final net.minecraft.world.level.block.state.BlockState state; private float newSpeed; public BreakSpeed(Player player, net.minecraft.world.level.block.state.BlockState state, float original) { super(player); this.state = state; this.newSpeed = original; } public net.minecraft.world.level.block.state.BlockState getState() { return state; } public float getNewSpeed() { return newSpeed; } public void setNewSpeed(float s) { this.newSpeed = s; } }
    public static class HarvestCheck extends PlayerEvent { private final net.minecraft.world.level.block.state.BlockState state; private boolean success; public HarvestCheck(Player player, net.minecraft.world.level.block.state.BlockState state, boolean success) { super(player); this.state = state; this.success = success; } public net.minecraft.world.level.block.state.BlockState getTargetBlock() { return state; } public boolean canHarvest() { return success; } public void setCanHarvest(boolean s) { this.success = s; } }
    private final Player player;

    public PlayerEvent(Player player) {
        super(player);
        this.player = player;
    }

    @Override
    public Player getEntity() {
        return player;
    }

    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(Player player) {
            super(player);
        }
    }

    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(Player player) {
            super(player);
        }
    }

    public static class PlayerRespawnEvent extends PlayerEvent {
        /**
         * Unlike Forge, no isEndConquered getter reads this flag.
         */
        private final boolean endConquered;

        public PlayerRespawnEvent(Player player, boolean endConquered) {
            super(player);
            this.endConquered = endConquered;
        }

    }

    public static class PlayerChangedDimensionEvent extends PlayerEvent {
        private final net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> fromDim;
        private final net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> toDim;

        public PlayerChangedDimensionEvent(Player player, net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> fromDim,
                net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> toDim) {
            super(player);
            this.fromDim = fromDim;
            this.toDim = toDim;
        }

        public net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> getFrom() {
            return fromDim;
        }

        public net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> getTo() {
            return toDim;
        }
    }

    public static class Clone extends PlayerEvent {
        private final Player original;
        private final boolean wasDeath;

        public Clone(Player player, Player original, boolean wasDeath) {
            super(player);
            this.original = original;
            this.wasDeath = wasDeath;
        }

        public Player getOriginal() {
            return original;
        }

        public boolean isWasDeath() {
            return wasDeath;
        }
    }

    public static class ItemPickupEvent extends PlayerEvent {
        private final net.minecraft.world.item.ItemStack stack;

        /**
         * The picked-up entity is ignored; Forge keeps it and returns it from getOriginalEntity.
         */
        public ItemPickupEvent(Player player, net.minecraft.world.entity.item.ItemEntity entityPickedUp, net.minecraft.world.item.ItemStack stack) {
            super(player);
            this.stack = stack;
        }

        public net.minecraft.world.item.ItemStack getStack() {
            return stack;
        }

    }

}
