/*
 * Draws food-bar extras on the client in two phases that share static fields. At the end of each
 * client tick, it reads config, takes a snapshot of the edible item in hand, advances a pulsing
 * flash alpha and rolls shake offsets. During rendering, the pre-overlay hook records the top y of
 * the food and health rows and draws the exhaustion underlay behind the food icons. The
 * post-overlay hook then draws the saturation, hunger and health previews on top, using the stored
 * positions and the tick snapshot.
 */
package com.wellevo.linggango.linggango_tweaks.appleskin.client;

import com.wellevo.linggango.linggango_tweaks.appleskin.FoodMath;
import com.wellevo.linggango.linggango_tweaks.config.AppleSkinConfig;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.datafixers.util.Pair;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The food bar's client-side drawing: saturation overlay, exhaustion underlay, hunger/health
 * preview while holding food, and vanilla-style heart and hunger shake.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FoodHud {

	private static final ResourceLocation MOD_ICONS = IconBatch.MOD_ICONS;
	private static final ResourceLocation VANILLA_ICONS = IconBatch.VANILLA_ICONS;

	private static final int ICON_ROW = 27;
	private static final int GHOST_U = 25;
	private static final int FILL_U = 52;
	private static final int ROTTEN_GHOST_U = 133;
	private static final int ROTTEN_FILL_U = 88;
	/**
	 * Used both as the icon width subtracted from the right edge and as the u offset from a full
	 * icon to its half variant.
	 */
	private static final int HALF_STEP = 9;
	private static final int HARDCORE_ROW = 45;
	/**
	 * Above this many hearts, heartCount becomes 0 and drawHealth draws nothing.
	 */
	private static final int MAX_HEARTS = 1000;

	private static final float GHOST_ALPHA = 0.25f;
	private static final float EXHAUSTION_ALPHA = 0.75f;
	private static final float FLASH_STEP = 0.125f;

	/**
	 * Reseeded from the tick count whenever anything shakes, so one tick always yields the same
	 * offsets.
	 */
	private static final RandomSource SHAKE = RandomSource.m_216327_();
	private static final int[] foodShake = new int[10];
	/**
	 * Heart offsets are 0 or 1 and food offsets are -1 to 1; the heart array grows to fit but
	 * never shrinks.
	 */
	private static int[] heartShake = new int[20];

	private static boolean showSaturation;
	private static boolean showFoodValues;
	private static boolean showHealth;
	private static boolean showExhaustion;
	private static boolean shake;
	private static boolean useOffhand;
	/**
	 * Peak alpha of the preview pulse, clamped to 0..1 in readConfig.
	 */
	private static float flashCeiling;

	/**
	 * Written once per tick by sampleHeldFood and only read by the draw methods.
	 */
	private static boolean holding;
	private static int heldHunger;
	private static float heldSaturation;
	private static boolean heldRotten;
	private static boolean heldHealthShown;
	private static float heldHealth;
	private static boolean foodShaking;
	private static boolean heartsShaking;
	private static int heartCount;
	/**
	 * Starts at 10 and shrinks as heart rows are added, never below 3.
	 */
	private static int heartRowHeight = 10;

	/**
	 * unclampedFlash bounces between -0.5 and 1.5 in steps of 0.125, so after clamping, the pulse
	 * holds fully dark and fully bright for a few ticks at each end.
	 */
	private static float unclampedFlash;
	private static int flashDirection = 1;
	private static float flash;
	/**
	 * Recorded in onOverlayPre and consumed by the post pass in the same frame.
	 */
	private static int foodTop;
	private static int healthTop;

	private FoodHud() {}

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		// Only the END phase, so all state updates once per tick.
		if (event.phase != TickEvent.Phase.END) {
			return;
		}
		readConfig();
		Minecraft mc = Minecraft.m_91087_();
		Player player = mc.f_91074_;
		// With no player or every preview disabled, held state and flash are cleared and
		// layoutShake is skipped.
		if (player == null || (!showSaturation && !showFoodValues && !showHealth)) {
			holding = false;
			resetFlash();
			return;
		}
		sampleHeldFood(player);
		// The pulse runs only while food is held; otherwise it restarts from zero so the next
		// pulse begins dark.
		if (holding) {
			advanceFlash();
		} else {
			resetFlash();
		}
		layoutShake(mc, player);
	}

	@SubscribeEvent
	public static void onOverlayPre(RenderGuiOverlayEvent.Pre event) {
		NamedGuiOverlay overlay = event.getOverlay();
		if (overlay == VanillaGuiOverlay.FOOD_LEVEL.type()) {
			Minecraft mc = Minecraft.m_91087_();
			ForgeGui gui = survivalGui(mc);
			if (gui == null || riding(mc)) {
				return;
			}
			// Read in Pre, before the vanilla food overlay raises rightHeight, so this is the top
			// of the food row itself.
			foodTop = mc.m_91268_().m_85446_() - gui.rightHeight;
			if (showExhaustion) {
				// Drawn in Pre so the underlay sits behind the vanilla food icons.
				drawExhaustion(event.getGuiGraphics(), mc);
			}
		} else if (overlay == VanillaGuiOverlay.PLAYER_HEALTH.type()) {
			Minecraft mc = Minecraft.m_91087_();
			ForgeGui gui = survivalGui(mc);
			if (gui == null) {
				return;
			}
			healthTop = mc.m_91268_().m_85446_() - gui.leftHeight;
		}
	}

	@SubscribeEvent
	public static void onOverlayPost(RenderGuiOverlayEvent.Post event) {
		NamedGuiOverlay overlay = event.getOverlay();
		if (overlay == VanillaGuiOverlay.FOOD_LEVEL.type()) {
			Minecraft mc = Minecraft.m_91087_();
			if (survivalGui(mc) == null || riding(mc)) {
				return;
			}
			// Drawn in Post so the previews sit on top of the real icons.
			drawFood(event.getGuiGraphics(), mc);
		} else if (overlay == VanillaGuiOverlay.PLAYER_HEALTH.type()) {
			Minecraft mc = Minecraft.m_91087_();
			if (survivalGui(mc) == null) {
				return;
			}
			drawHealth(event.getGuiGraphics(), mc);
		}
	}

	/**
	 * Returns null when there is no player, when f_92062_ is set, or when survival elements are
	 * not drawn; callers then skip drawing.
	 */
	private static ForgeGui survivalGui(Minecraft mc) {
		if (mc.f_91074_ == null || mc.f_91066_.f_92062_) {
			return null;
		}
		return mc.f_91065_ instanceof ForgeGui gui && gui.shouldDrawSurvivalElements() ? gui : null;
	}

	/**
	 * Both food hooks skip when the vehicle is a living entity; health still draws.
	 */
	private static boolean riding(Minecraft mc) {
		return mc.f_91074_.m_20202_() instanceof LivingEntity;
	}

	private static void readConfig() {
		showSaturation = AppleSkinConfig.SATURATION_OVERLAY.get();
		showFoodValues = AppleSkinConfig.FOOD_VALUES_OVERLAY.get();
		showHealth = AppleSkinConfig.HEALTH_OVERLAY.get();
		showExhaustion = AppleSkinConfig.EXHAUSTION_UNDERLAY.get();
		shake = AppleSkinConfig.VANILLA_SHAKE.get();
		useOffhand = AppleSkinConfig.FOOD_VALUES_OFFHAND.get();
		// A configured 1.7 becomes 1.0 and -0.2 becomes 0.
		flashCeiling = Math.max(0.0f, Math.min(1.0f, AppleSkinConfig.FLASH_ALPHA.get().floatValue()));
	}

	/**
	 * Returns properties only for a non-empty stack whose properties exist and pass m_36391_;
	 * otherwise returns null.
	 */
	private static FoodProperties edible(ItemStack stack, Player player) {
		if (stack.m_41619_()) {
			return null;
		}
		FoodProperties properties = stack.m_41720_().getFoodProperties(stack, player);
		if (properties != null && player.m_36391_(properties.m_38747_())) {
			return properties;
		}
		return null;
	}

	private static void sampleHeldFood(Player player) {
		FoodProperties properties = edible(player.m_21205_(), player);
		// The main hand wins; the offhand is checked only when the main hand yields nothing and
		// the option is on.
		if (properties == null && useOffhand) {
			properties = edible(player.m_21206_(), player);
		}
		if (properties == null) {
			holding = false;
			heldHealthShown = false;
			heldHealth = 0.0f;
			return;
		}
		FoodData data = player.m_36324_();
		holding = true;
		heldHunger = properties.m_38744_();
		// Saturation comes from FoodMath using the hunger value and the item's modifier.
		heldSaturation = FoodMath.saturationGain(heldHunger, properties.m_38745_());
		// Any harmful effect switches the hunger preview to the rotten icon columns.
		heldRotten = harmful(properties);
		heldHealthShown = showHealth && healthEstimateAllowed(player, data);
		heldHealth = heldHealthShown ? estimateHealth(player, data, properties) : 0.0f;
	}

	private static boolean harmful(FoodProperties properties) {
		for (Pair<MobEffectInstance, Float> candidate : properties.m_38749_()) {
			MobEffectInstance effect = candidate.getFirst();
			// Null entries are skipped; the first harmful effect ends the scan.
			if (effect != null && effect.m_19544_().m_19483_() == MobEffectCategory.HARMFUL) {
				return true;
			}
		}
		return false;
	}

	private static boolean healthEstimateAllowed(Player player, FoodData data) {
		// No estimate in peaceful, when m_38702_ is 18 or more, or while any of the three listed
		// effects is active.
		return player.m_9236_().m_46791_() != Difficulty.PEACEFUL
				&& data.m_38702_() < 18
				&& !player.m_21023_(MobEffects.f_19614_)
				&& !player.m_21023_(MobEffects.f_19615_)
				&& !player.m_21023_(MobEffects.f_19605_);
	}

	private static float estimateHealth(Player player, FoodData data, FoodProperties properties) {
		if (!player.m_36325_()) {
			return 0.0f;
		}
		// Hunger after eating is capped at 20; for example, 15 plus 6 gives 20.
		int hunger = Math.min(data.m_38702_() + heldHunger, 20);
		float health = 0.0f;
		// Food healing is estimated only when the new hunger reaches 18 and rule f_46139_ is on.
		// Saturation is capped at that hunger; for example, 5 plus 19.2 with hunger 20 counts as
		// 20.
		if (hunger >= 18 && player.m_9236_().m_46469_().m_46207_(GameRules.f_46139_)) {
			float available = Math.min(data.m_38722_() + heldSaturation, hunger);
			health = FoodMath.healthFromFood(hunger, available, data.m_150380_());
		}
		// Only the first f_19605_ effect adds its FoodMath gain, on top of any food healing.
		for (Pair<MobEffectInstance, Float> candidate : properties.m_38749_()) {
			MobEffectInstance effect = candidate.getFirst();
			if (effect != null && effect.m_19544_() == MobEffects.f_19605_) {
				health += FoodMath.regenEffectHealth(effect.m_19564_(), effect.m_19557_());
				break;
			}
		}
		return health;
	}

	private static void advanceFlash() {
		unclampedFlash += flashDirection * FLASH_STEP;
		if (unclampedFlash >= 1.5f) {
			flashDirection = -1;
		} else if (unclampedFlash <= -0.5f) {
			flashDirection = 1;
		}
		// For example, unclampedFlash 1.25 clamps to 1, so flash equals flashCeiling.
		flash = Math.max(0.0f, Math.min(1.0f, unclampedFlash)) * flashCeiling;
	}

	private static void resetFlash() {
		flash = 0.0f;
		unclampedFlash = 0.0f;
		flashDirection = 1;
	}

	private static void layoutShake(Minecraft mc, Player player) {
		FoodData data = player.m_36324_();
		int ticks = mc.f_91065_.m_93079_();
		int health = Mth.m_14167_(player.m_21223_());
		int absorption = Mth.m_14167_(player.m_6103_());
		float maxHealth = Math.max(player.m_21233_(), health);
		// One heart per two max health plus one per two absorption, each rounded up; max 20 with
		// absorption 3 gives 10 + 2 = 12.
		int hearts = Mth.m_14167_(maxHealth / 2.0f) + (absorption + 1) / 2;
		// Rows of ten: 23 total gives ceil(1.15) = 2 rows and a row height of 10, while 4 rows
		// give a height of 8.
		int rows = Mth.m_14167_((maxHealth + absorption) / 2.0f / 10.0f);
		heartCount = hearts <= MAX_HEARTS ? hearts : 0;
		heartRowHeight = Math.max(10 - (rows - 2), 3);
		// Hearts shake when health plus absorption, each rounded up, is 4 or less.
		heartsShaking = shake && health + absorption <= 4;
		// Food shakes only at zero saturation, on ticks divisible by m_38702_ * 3 + 1; a value of
		// 6 gives every 19th tick, and 0 gives every tick.
		foodShaking = shake && data.m_38722_() <= 0.0f && ticks % (data.m_38702_() * 3 + 1) == 0;
		if (heartsShaking || foodShaking) {
			// Hearts draw from the generator before food, so heart shake changes which food
			// offsets a tick produces.
			SHAKE.m_188584_(ticks * 312871);
		} else {
			return;
		}
		if (heartsShaking) {
			int shaken = Math.min(hearts, MAX_HEARTS);
			// Because heartCount never exceeds shaken, heartY always indexes within the array.
			if (heartShake.length < shaken) {
				heartShake = new int[shaken];
			}
			for (int i = shaken - 1; i >= 0; i--) {
				heartShake[i] = SHAKE.m_188503_(2);
			}
		}
		if (foodShaking) {
			for (int i = 0; i < foodShake.length; i++) {
				foodShake[i] = SHAKE.m_188503_(3) - 1;
			}
		}
	}

	private static int foodY(int icon) {
		return foodTop + (foodShaking ? foodShake[icon] : 0);
	}

	private static void drawExhaustion(GuiGraphics graphics, Minecraft mc) {
		// FoodMath converts exhaustion to a pixel width; nothing is drawn at zero.
		int pixels = FoodMath.exhaustionPixels(mc.f_91074_.m_36324_().m_150380_());
		if (pixels <= 0) {
			return;
		}
		// Right edge of the food row, 91 pixels right of centre.
		int right = mc.m_91268_().m_85445_() / 2 + 91;
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, EXHAUSTION_ALPHA);
		// Samples the rightmost pixel columns of the strip ending at u 81 and right-aligns them,
		// so the bar grows leftward; 20 pixels samples u 61..80 at x right-20.
		graphics.m_280218_(MOD_ICONS, right - pixels, foodTop, 81 - pixels, 18, pixels, 9);
		// Colour and blend are restored so later GUI drawing is unaffected.
		RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
		RenderSystem.disableBlend();
	}

	private static void drawFood(GuiGraphics graphics, Minecraft mc) {
		if (!showSaturation && !showFoodValues && !showHealth) {
			return;
		}
		FoodData data = mc.f_91074_.m_36324_();
		int right = mc.m_91268_().m_85445_() / 2 + 91;
		float saturation = data.m_38722_();
		if (showSaturation) {
			// With zero gain, start is 0, so every current saturation icon is drawn at full alpha.
			drawSaturation(graphics, right, saturation, 0.0f, 1.0f);
		}
		if (!holding || !showFoodValues) {
			return;
		}
		drawHunger(graphics, right, data.m_38702_());
		if (showSaturation) {
			int total = data.m_38702_() + heldHunger;
			// Caps the gain so saturation stays within the new hunger total; saturation 12 with
			// 9.6 held and total 16 gives a gain of 4.
			float gained = saturation + heldSaturation > total ? total - saturation : heldSaturation;
			drawSaturation(graphics, right, saturation, gained, flash);
		}
	}

	private static void drawSaturation(GuiGraphics graphics, int right, float level, float gained, float alpha) {
		if (level + gained < 0.0f) {
			return;
		}
		float total = Math.max(0.0f, Math.min(level + gained, 20.0f));
		int end = Math.min(10, (int) Math.ceil(total / 2.0f));
		// With a gain, drawing starts at the icon holding the current level, so only new
		// saturation flashes; level 5 with gain 4 gives start 2 and end 5.
		int start = gained != 0.0f ? Math.min((int) Math.max(level / 2.0f, 0.0f), end) : 0;
		if (start >= end) {
			return;
		}
		IconBatch.begin(graphics, MOD_ICONS, alpha);
		for (int i = start; i < end; i++) {
			float fill = total / 2.0f - i;
			// Chooses a column by how full the slot is; with total 9, slot 4 has fill 0.5, giving
			// u 9.
			int u = fill >= 1.0f ? 27 : fill > 0.5f ? 18 : fill > 0.25f ? 9 : 0;
			IconBatch.icon(right - i * 8 - HALF_STEP, foodY(i), u, 0);
		}
		IconBatch.end();
	}

	private static void drawHunger(GuiGraphics graphics, int right, int level) {
		if (heldHunger <= 0) {
			return;
		}
		int total = Math.max(0, Math.min(20, level + heldHunger));
		// Level 7 with 6 held gives total 13, start 3 and end 7.
		int start = Math.max(0, level / 2);
		int end = Math.min(10, (int) Math.ceil(total / 2.0f));
		if (start >= end) {
			return;
		}
		int ghostU = heldRotten ? ROTTEN_GHOST_U : GHOST_U;
		int fillU = heldRotten ? ROTTEN_FILL_U : FILL_U;
		// The ghost pass uses a quarter of the pulse, then the filled pass uses the full pulse.
		IconBatch.begin(graphics, VANILLA_ICONS, flash * GHOST_ALPHA);
		for (int i = start; i < end; i++) {
			IconBatch.icon(right - i * 8 - HALF_STEP, foodY(i), ghostU, ICON_ROW);
		}
		IconBatch.end();
		IconBatch.begin(graphics, VANILLA_ICONS, flash);
		for (int i = start; i < end; i++) {
			// The half icon marks an odd total; with total 13, slot 6 gets it.
			IconBatch.icon(right - i * 8 - HALF_STEP, foodY(i), fillU + (i * 2 + 1 == total ? HALF_STEP : 0), ICON_ROW);
		}
		IconBatch.end();
	}

	private static void drawHealth(GuiGraphics graphics, Minecraft mc) {
		if (!holding || !heldHealthShown || heartCount == 0) {
			return;
		}
		Player player = mc.f_91074_;
		float health = player.m_21223_();
		// Target is capped at m_21233_; nothing is drawn without an increase.
		float target = Math.min(health + heldHealth, player.m_21233_());
		if (!(health < target)) {
			return;
		}
		int targetCeil = (int) Math.ceil(target);
		// Health 7 with target 12 gives start 3 and end 6, and end never exceeds heartCount.
		int start = (int) Math.max(0.0, Math.ceil(health) / 2.0);
		int end = Math.min(heartCount, (int) Math.max(0.0, Math.ceil(target / 2.0f)));
		if (start >= end) {
			return;
		}
		// The HARDCORE_ROW texture row is used when m_5466_ is true.
		int row = player.m_9236_().m_6106_().m_5466_() ? HARDCORE_ROW : 0;
		int left = mc.m_91268_().m_85445_() / 2 - 91;
		IconBatch.begin(graphics, VANILLA_ICONS, flash * GHOST_ALPHA);
		for (int i = start; i < end; i++) {
			IconBatch.icon(left + i % 10 * 8, heartY(i), GHOST_U, row);
		}
		IconBatch.end();
		IconBatch.begin(graphics, VANILLA_ICONS, flash);
		for (int i = start; i < end; i++) {
			// Half heart where the rounded-up target is odd; a target of 12 has none.
			IconBatch.icon(left + i % 10 * 8, heartY(i), FILL_U + (i * 2 + 1 == targetCeil ? HALF_STEP : 0), row);
		}
		IconBatch.end();
	}

	private static int heartY(int index) {
		// Rows stack upward by heartRowHeight; index 13 sits one row up and fourth from the left.
		return healthTop - index / 10 * heartRowHeight + (heartsShaking ? heartShake[index] : 0);
	}
}
