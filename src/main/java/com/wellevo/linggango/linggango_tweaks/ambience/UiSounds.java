package com.wellevo.linggango.linggango_tweaks.ambience;

import com.wellevo.linggango.linggango_tweaks.config.AmbienceConfig;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.BannerPatternItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BoatItem;
import net.minecraft.world.item.BookItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.BowlFoodItem;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.BundleItem;
import net.minecraft.world.item.CompassItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.DiscFragmentItem;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ElytraItem;
import net.minecraft.world.item.EmptyMapItem;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ExperienceBottleItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.FoodOnAStickItem;
import net.minecraft.world.item.HorseArmorItem;
import net.minecraft.world.item.InstrumentItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemFrameItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.KnowledgeBookItem;
import net.minecraft.world.item.LeadItem;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.item.MinecartItem;
import net.minecraft.world.item.NameTagItem;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.RecordItem;
import net.minecraft.world.item.SaddleItem;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SmithingTemplateItem;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.SpyglassItem;
import net.minecraft.world.item.SuspiciousStewItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.WritableBookItem;
import net.minecraft.world.item.WrittenBookItem;
import net.minecraft.world.level.block.BannerBlock;
import net.minecraft.world.level.block.BaseRailBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SeaPickleBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.SugarCaneBlock;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * GUI / inventory feedback. Covers the hotbar selection scroll, the offhand swap key, chat (incoming +
 * mention), and inventory interactions (pickup / place / drop / drag).
 *
 * <p>An item's cue can be overridden by a resource pack through an optional
 * {@code linggango_tweaks:extrasounds.item.pickup.<item namespace>.<item path>} event; otherwise a
 * category cue is derived from what the item is — a vanilla event when one fits, else one of our own
 * {@code extrasounds.item.category.*} cues.
 */
@OnlyIn(Dist.CLIENT)
public final class UiSounds {

	/** A played UI cue: a vanilla event, or one of ours (volume/pitch trims). */
	private record Cue(ResourceLocation id, float volume, float pitch) {
	}

	// Chat.
	private static final Cue CHAT = own("chat.message");
	private static final Cue MENTION = own("chat.mention");

	// Hotbar selection: a scroll into an empty slot.
	private static final Cue EMPTY_SLOT = own("generic.scroll");
	// Fallback item tap, used when no category fits.
	private static final Cue CLICK = own("item.pickup");

	// Inventory grammar.
	private static final Cue PICKUP_ALL = own("item.pickup_all");
	private static final Cue DRAG = own("item.drag");
	private static final Cue DROP = own("item.drop");
	/** Pitch eased down for put-down / drag so it reads distinct from a pickup. */
	private static final float PLACE_PITCH = 0.9F;

	/** The player and selected slot seen on the last render tick, to detect hotbar changes. */
	@Nullable
	private static LocalPlayer hotbarPlayer;
	private static int hotbarSlot;

	/** Last-played cue + its time, for rapid-click de-dupe. */
	@Nullable
	private static ResourceLocation lastId;
	private static long lastAt;

	private UiSounds() {
	}

	public static void init() {
		MinecraftForge.EVENT_BUS.register(UiSounds.class);
	}

	/** Detects a hotbar selection change at render rate and plays on change only. */
	@SubscribeEvent
	public static void onRenderTick(TickEvent.RenderTickEvent event) {
		if (event.phase != TickEvent.Phase.START) {
			return;
		}
		LocalPlayer player = Minecraft.m_91087_().f_91074_;
		if (player == null) {
			// Clearing the player ensures the first frame after rejoining only records the slot.
			hotbarPlayer = null;
			return;
		}
		int slot = player.m_150109_().f_35977_;
		// A new player (e.g. joining a world) only records the slot; only later changes play.
		if (player != hotbarPlayer) {
			hotbarPlayer = player;
			hotbarSlot = slot;
			return;
		}
		if (slot == hotbarSlot) {
			return;
		}
		hotbarSlot = slot;
		if (AmbienceConfig.UI_HOTBAR.get()) {
			ItemStack stack = player.m_150109_().m_8020_(slot);
			// An empty slot gets the quiet swoosh; a stocked one gets a category tap for what it holds.
			play(stack.m_41619_() ? EMPTY_SLOT : cueFor(stack), 1.0F);
		}
	}

	/** A key press that may be the swap-hands key. */
	@SubscribeEvent
	public static void onKey(InputEvent.Key event) {
		if (event.getAction() == GLFW.GLFW_PRESS) {
			swapHands(InputConstants.m_84827_(event.getKey(), event.getScanCode()));
		}
	}

	/** A mouse-button is its own event, so a mouse-bound swap key reaches here, not {@link #onKey}. */
	@SubscribeEvent
	public static void onMouseButton(InputEvent.MouseButton.Post event) {
		if (event.getAction() == GLFW.GLFW_PRESS) {
			swapHands(InputConstants.Type.MOUSE.m_84895_(event.getButton()));
		}
	}

	/** Plays the mention cue when the message names the player, else the plain chat cue; overlay messages stay silent. */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onChat(ClientChatReceivedEvent event) {
		// Action-bar overlay messages are excluded before the player lookup.
		if (event instanceof ClientChatReceivedEvent.System system && system.isOverlay()) {
			return;
		}
		LocalPlayer player = Minecraft.m_91087_().f_91074_;
		if (player == null) {
			return;
		}
		// System messages and the player's own only count as a mention when written as @name.
		boolean fromOther = !event.isSystem() && !player.m_20148_().equals(event.getSender());
		if (AmbienceConfig.UI_CHAT_MENTION.get()
				&& mentions(event.getMessage().getString(), player.m_36316_().getName(), !fromOther)) {
			play(MENTION, 1.0F);
		} else if (AmbienceConfig.UI_CHAT.get()) {
			play(CHAT, 1.0F);
		}
	}

	/**
	 * The swap key pressed in-world: plays the cue for the offhand item, or for the main-hand item when
	 * the offhand is empty.
	 */
	private static void swapHands(InputConstants.Key key) {
		Minecraft minecraft = Minecraft.m_91087_();
		LocalPlayer player = minecraft.f_91074_;
		// Ignored while a screen is open, for spectators, or when the key is not the bound swap
		// key.
		if (player == null || minecraft.f_91080_ != null || player.m_5833_()
				|| !minecraft.f_91066_.f_92093_.isActiveAndMatches(key)
				|| !AmbienceConfig.UI_HOTBAR.get()) {
			return;
		}
		// The offhand item moves to the main hand on swap, so its cue is preferred.
		ItemStack stack = player.m_21206_().m_41619_() ? player.m_21205_() : player.m_21206_();
		if (stack.m_41619_()) {
			return;
		}
		play(cueFor(stack), 1.0F);
	}

	/** Plays {@code cue} when inventory sounds are enabled. */
	private static void inventory(Cue cue, float pitchTrim) {
		if (AmbienceConfig.UI_INVENTORY.get()) {
			play(cue, pitchTrim);
		}
	}

	/** A container slot click; ignored when it targets another menu or an out-of-range slot. */
	public static void onSlotClick(int containerId, int slotId, int button, ClickType clickType, Player player) {
		AbstractContainerMenu menu = player.f_36096_;
		// -999 is the slot id for a click outside the container.
		boolean clickedOutside = slotId == -999;
		// Clicks for a stale menu id or a slot index outside the menu are ignored so the slot
		// lookup cannot go out of range.
		if (menu.f_38840_ != containerId || (!clickedOutside && (slotId < 0 || slotId >= menu.f_38839_.size()))) {
			return;
		}
		ItemStack inSlot = clickedOutside ? ItemStack.f_41583_ : menu.f_38839_.get(slotId).m_7993_();
		click(inSlot, clickedOutside, button, clickType, player);
	}

	/**
	 * The creative inventory's equivalent. The caller resolves the clicked slot and passes it in
	 * ({@code null} off the grid, which may still be a click outside). A throw from a template slot drops
	 * one item, or a full stack for any button but the first.
	 */
	public static void onCreativeSlotClick(@Nullable Slot slot, int slotId, int button, ClickType clickType,
			boolean isInventory, Player player) {
		boolean clickedOutside = slotId == -999;
		if (slot == null && !clickedOutside) {
			return;
		}
		ItemStack inSlot = slot == null ? ItemStack.f_41583_ : slot.m_7993_();
		if (isInventory && clickType == ClickType.THROW) {
			// Creative throws from a template slot use the max stack size for a full drop, as no
			// real stack count applies.
			drop(inSlot, button == 0 ? 1 : inSlot.m_41741_());
		} else {
			click(inSlot, clickedOutside, button, clickType, player);
		}
	}

	private static void click(ItemStack inSlot, boolean clickedOutside, int button, ClickType clickType, Player player) {
		// Quick-craft start and continue stages are silent; only the end stage (2) can play a cue.
		if (clickType == ClickType.QUICK_CRAFT && AbstractContainerMenu.m_38947_(button) < 2) {
			return;
		}
		AbstractContainerMenu menu = player.f_36096_;
		if (clickType == ClickType.QUICK_MOVE) {
			if (!inSlot.m_41619_()) {
				inventory(cueFor(inSlot), 1.0F);
			}
			return;
		}
		// A swap's "carried" item is the hotbar stack named by the button, or the offhand for any
		// other button.
		ItemStack carried = clickType == ClickType.SWAP
				? (Inventory.m_36045_(button) ? player.m_150109_().m_8020_(button) : player.m_21206_())
				: menu.m_142621_();
		// Right-click (one item) outside a throw or swap, or a quick-craft drag of type 1, moves a
		// single item.
		boolean byteClone = clickType != ClickType.THROW && clickType != ClickType.SWAP && button == 1
				|| clickType == ClickType.QUICK_CRAFT
				&& AbstractContainerMenu.m_38928_(button) == 1;

		// An outside click drops the cursor stack, one item or all of it; a quick-craft end
		// outside drops nothing here.
		if (clickedOutside && clickType != ClickType.QUICK_CRAFT) {
			drop(carried, byteClone ? 1 : carried.m_41613_());
		} else if (byteClone && (carried.m_41720_() instanceof BundleItem || inSlot.m_41720_() instanceof BundleItem)) {
			// Right-clicks involving a bundle play nothing here.
		} else if (clickType == ClickType.THROW) {
			// With an empty cursor, throws one item or the whole stack from the slot.
			if (carried.m_41619_()) {
				drop(inSlot, button == 0 ? 1 : inSlot.m_41613_());
			}
		} else {
			if (clickType == ClickType.PICKUP_ALL) {
				// Collect-all only plays when the cursor holds a stack with room to gather more.
				if (!carried.m_41619_() && carried.m_41613_() < carried.m_41741_()) {
					inventory(PICKUP_ALL, 1.0F);
				}
			} else if (!inSlot.m_41619_()) {
				inventory(cueFor(inSlot), 1.0F);
			} else if (!carried.m_41619_()) {
				inventory(cueFor(carried), PLACE_PITCH);
			}
		}
	}

	/** The player dropping the held item (one, or the full stack); spectators stay silent. */
	public static void onDrop(LocalPlayer player, boolean fullStack) {
		ItemStack stack = player.m_21205_();
		if (!player.m_5833_()) {
			drop(stack, fullStack ? stack.m_41613_() : 1);
		}
	}

	/** A drag across slots: the carried item's cue, or the plain drag cue with an empty cursor. */
	public static void onDragSlot() {
		LocalPlayer player = Minecraft.m_91087_().f_91074_;
		ItemStack carried = player == null ? ItemStack.f_41583_ : player.f_36096_.m_142621_();
		inventory(carried.m_41619_() ? DRAG : cueFor(carried), PLACE_PITCH);
	}

	/** Whether {@code text} contains {@code name} as a whole word, optionally only when prefixed with '@'. */
	static boolean mentions(String text, String name, boolean requireAt) {
		if (name.isEmpty()) {
			return false;
		}
		String haystack = text.toLowerCase(Locale.ROOT);
		String needle = name.toLowerCase(Locale.ROOT);
		// Searching from at + 1 lets overlapping occurrences be checked, e.g. "anna" in "annanna".
		for (int at = haystack.indexOf(needle); at >= 0; at = haystack.indexOf(needle, at + 1)) {
			int end = at + needle.length();
			// With requireAt the '@' must sit directly before the name, so a name at the very
			// start of the text never matches.
			boolean start = requireAt ? at > 0 && haystack.charAt(at - 1) == '@'
					: at == 0 || !isNameChar(haystack.charAt(at - 1));
			// The name must end at the text end or before a non-name character, so "bob" does not
			// match "bobby".
			if (start && (end == haystack.length() || !isNameChar(haystack.charAt(end)))) {
				return true;
			}
		}
		return false;
	}

	private static boolean isNameChar(char c) {
		return c == '_' || Character.isLetterOrDigit(c);
	}

	/** Plays the drop cue; for stackable items the pitch falls from 2.0 towards 1.5 as the dropped share of a stack grows. */
	private static void drop(ItemStack stack, int count) {
		if (stack.m_41619_() || !AmbienceConfig.UI_ITEM_DROP.get()) {
			return;
		}
		// Example: dropping 32 of a 64-stack gives t = 0.5 and pitch 1.75; a full stack gives 1.5.
		float pitch = stack.m_41753_() ? Mth.m_144920_(2.0F, 1.5F, (float) count / stack.m_41741_()) : 2.0F;
		play(DROP, pitch);
	}

	/** Plays {@code cue} at a master-adjusted volume; skips rapid repeats of the same cue. */
	private static void play(Cue cue, float pitchTrim) {
		long now = Util.m_137550_();
		// Any cue within 5 ms of the last one is dropped, and the same cue within 50 ms; the
		// timestamp only advances when a cue actually plays.
		if (now - lastAt < 5L || cue.id.equals(lastId) && now - lastAt < 50L) {
			return;
		}
		float volume = AmbienceConfig.UI_VOLUME.get().floatValue() * cue.volume;
		// A zero master volume returns before the de-dupe timestamp is updated, so silenced cues
		// never block later ones.
		if (volume <= 0.0F) {
			return;
		}
		lastId = cue.id;
		lastAt = now;
		Minecraft minecraft = Minecraft.m_91087_();
		// Relative, non-attenuated and at the origin, so the cue plays at full level regardless of
		// player position.
		SimpleSoundInstance soundInstance = new SimpleSoundInstance(cue.id, SoundSource.MASTER, volume,
				cue.pitch * pitchTrim, SoundInstance.m_235150_(), false, 0,
				SoundInstance.Attenuation.NONE, 0.0D, 0.0D, 0.0D, true);
		// Play on the client thread.
		if (minecraft.m_18695_()) {
			minecraft.m_91106_().m_120367_(soundInstance);
		} else {
			minecraft.execute(() -> minecraft.m_91106_().m_120367_(soundInstance));
		}
	}

	// === cue generation ===

	/**
	 * The cue for an item: a pack-controllable {@code extrasounds.item.pickup.<ns>.<path>} override if
	 * the sound manager knows one, else a category cue from what the item is.
	 */
	private static Cue cueFor(ItemStack stack) {
		Item item = stack.m_41720_();
		ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(item);
		ResourceLocation priority = id("item.pickup." + itemId.m_135827_() + "." + itemId.m_135815_());
		// A pack-defined per-item event wins over every category rule.
		if (Minecraft.m_91087_().m_91106_().m_120384_(priority) != null) {
			return new Cue(priority, 1.0F, 1.0F);
		}
		return generate(item, itemId);
	}

	/** Maps an item to a category cue; the first matching check wins. */
	private static Cue generate(Item item, ResourceLocation itemId) {
		// A placeable block uses its block's cue.
		if (item instanceof BlockItem blockItem) {
			return block(blockItem.m_40614_());
		}
		if (item instanceof RecordItem) {
			return category("music_disc");
		}
		if (item instanceof BoatItem) {
			return category("boat");
		}
		// Tools read as their material tier.
		if (item instanceof TieredItem tiered) {
			return tier(tiered.m_43314_());
		}
		if (item instanceof ArmorItem armor) {
			return armor(armor);
		}
		if (item instanceof ShieldItem) {
			return gear("iron");
		}
		// Buckets use the fluid's pickup sound, damped and pitched up.
		if (item instanceof BucketItem bucket) {
			return bucket.getFluid().m_142520_()
					.map(sound -> new Cue(sound.m_11660_(), 0.4F, 1.7F))
					.orElseGet(() -> category("metal"));
		}
		if (item instanceof MinecartItem) {
			return category("minecart");
		}
		if (item instanceof ItemFrameItem) {
			return category("frame");
		}
		if (item instanceof PotionItem || item instanceof ExperienceBottleItem) {
			return category("potion");
		}
		if (item instanceof ArrowItem) {
			return category("arrow");
		}
		if (item instanceof DyeItem) {
			return category("dust");
		}
		if (item instanceof SpawnEggItem) {
			return category("wet_slippery");
		}
		if (item instanceof BowlFoodItem || item instanceof SuspiciousStewItem) {
			return category("bowl");
		}
		if (item instanceof InstrumentItem) {
			return new Cue(id("item.category.loose_metal"), 0.6F, 0.9F);
		}
		if (item instanceof SmithingTemplateItem) {
			return category("loose_metal");
		}
		if (item instanceof DiscFragmentItem) {
			return new Cue(id("item.category.metal_bits"), 0.7F, 0.85F);
		}
		// Matching by path suffix lets every sherd variant share one cue without listing each
		// item.
		if (item == Items.f_42460_ || itemId.m_135815_().endsWith("pottery_sherd")) {
			return category("brick");
		}
		if (item instanceof HorseArmorItem || item instanceof CompassItem || item instanceof SpyglassItem
				|| item instanceof ShearsItem) {
			return gear("golden");
		}
		if (item instanceof LeadItem || item instanceof ElytraItem || item instanceof SaddleItem) {
			return gear("leather");
		}
		if (item instanceof BowItem || item instanceof CrossbowItem || item instanceof FishingRodItem
				|| item instanceof FoodOnAStickItem) {
			return gear("generic");
		}
		// Documents (books, banner patterns, maps, name tags, knowledge books).
		if (item instanceof BannerPatternItem || item instanceof BookItem || item instanceof WritableBookItem
				|| item instanceof WrittenBookItem || item instanceof EnchantedBookItem
				|| item instanceof EmptyMapItem || item instanceof MapItem || item instanceof NameTagItem
				|| item instanceof KnowledgeBookItem) {
			return category("paper");
		}
		return CLICK;
	}

	private static Cue block(Block block) {
		if (block instanceof BaseRailBlock) {
			return category("rail");
		}
		if (block instanceof BannerBlock) {
			return category("banner");
		}
		SoundType type;
		SoundEvent place;
		// A failure reading the block's default sound type falls back to the plain click.
		try {
			type = block.m_49966_().m_60827_();
			place = type.m_56777_();
		} catch (RuntimeException e) {
			return CLICK;
		}
		if (place == null) {
			return CLICK;
		}
		// Foliage with the plain grass place sound gets the leaves category; other foliage keeps its place sound.
		if (block instanceof LeavesBlock || block instanceof BushBlock || block instanceof SugarCaneBlock) {
			return place == SoundEvents.f_11991_ ? category("leaves") : new Cue(place.m_11660_(), 0.6F, 1.7F);
		}
		// Other blocks play their place sound, pitched up; sea pickles and some pillar blocks quieter.
		float volume = block instanceof SeaPickleBlock ? 0.4F
				: block instanceof RotatedPillarBlock && type == SoundType.f_222465_ ? 0.3F : 0.6F;
		return new Cue(place.m_11660_(), volume, 1.7F);
	}

	private static Cue tier(Tier tier) {
		if (tier instanceof Tiers tiers) {
			// The switch covers every vanilla tier; non-vanilla tiers fall through to the generic
			// gear cue.
			return gear(switch (tiers) {
				case WOOD -> "wood";
				case STONE -> "stone";
				case IRON -> "iron";
				case GOLD -> "golden";
				case DIAMOND -> "diamond";
				case NETHERITE -> "netherite";
			});
		}
		return gear("generic");
	}

	private static Cue armor(ArmorItem armor) {
		if (armor.m_40401_() instanceof ArmorMaterials material) {
			// Vanilla armor materials map to gear cues; any other material gets the generic one.
			return gear(switch (material) {
				case LEATHER -> "leather";
				case CHAIN -> "chain";
				case IRON -> "iron";
				case GOLD -> "golden";
				case DIAMOND -> "diamond";
				case TURTLE -> "turtle";
				case NETHERITE -> "netherite";
			});
		}
		return gear("generic");
	}

	private static Cue gear(String material) {
		return category("gear." + material);
	}

	private static Cue category(String name) {
		return own("item.category." + name);
	}

	private static Cue own(String path) {
		return new Cue(id(path), 1.0F, 1.0F);
	}

	private static ResourceLocation id(String path) {
		return new ResourceLocation("linggango_tweaks", "extrasounds." + path);
	}
}
