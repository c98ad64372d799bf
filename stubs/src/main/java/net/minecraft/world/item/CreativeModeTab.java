// Stand-in for net.minecraft.world.item.CreativeModeTab: only what this project calls.
package net.minecraft.world.item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.network.chat.Component;
import java.util.function.Supplier;

public class CreativeModeTab {

    public enum TabVisibility {
        PARENT_AND_SEARCH_TABS, PARENT_TAB_ONLY, SEARCH_TAB_ONLY
    }

    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    CreativeModeTab(Component displayName, Supplier<ItemStack> iconGenerator, DisplayItemsGenerator displayItemsGenerator) {
        this.displayName = displayName;
        this.iconGenerator = iconGenerator;
        this.displayItemsGenerator = displayItemsGenerator;
    }
    /** builder, plain name */
    public static CreativeModeTab.Builder builder() {
        return new CreativeModeTab.Builder();
    }
    public static class Builder {
        private Component displayName;
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator displayItemsGenerator = (params, output) -> {};

        /** title */
        public Builder m_257941_(Component displayName) {
            this.displayName = displayName;
            return this;
        }

        /** icon */
        public Builder m_257737_(Supplier<ItemStack> iconGenerator) {
            this.iconGenerator = iconGenerator;
            return this;
        }

        /** displayItems */
        public Builder m_257501_(DisplayItemsGenerator generator) {
            this.displayItemsGenerator = generator;
            return this;
        }

        /** build */
        public CreativeModeTab m_257652_() {
            return new CreativeModeTab(displayName, iconGenerator, displayItemsGenerator);
        }
    }
    /**
     * Holds one flag; Minecraft's record also carries the enabled features and registry lookups.
     */
    public record ItemDisplayParameters(boolean f_268709_) {
    }
    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void m_257865_(ItemDisplayParameters params, Output output);
    }
    public interface Output {
        /** accept(ItemStack) */
        void m_246342_(ItemStack stack);

        /** accept(ItemLike) */
        default void m_246326_(ItemLike item) {
            m_246342_(new ItemStack(item));
        }
    }
}
