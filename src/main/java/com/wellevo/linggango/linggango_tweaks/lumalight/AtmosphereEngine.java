/*
 * Builds a blended fog, sky and cloud profile from the biomes around the player and feeds it into
 * rendering colour hooks. Each client tick, tick() re-samples up to nine nearby positions through
 * sampleAround(), which runs resolve() on each and averages the results, then eases the shared
 * current profile towards that sample. The applySkyColor, applyFogColor, applyCloudColor and
 * applySunriseColor hooks read current and blend it into the vanilla values passed to them. All
 * state is static and is shared between tick() and the hooks; clear() drops it when the feature is
 * off or there is no level or player.
 */
package com.wellevo.linggango.linggango_tweaks.lumalight;

import com.wellevo.linggango.linggango_tweaks.client.ShaderPackCompat;
import com.wellevo.linggango.linggango_tweaks.client.erased.ErasureClient;
import com.wellevo.linggango.linggango_tweaks.config.LumalightConfig;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.Vec3;

/**
 * All fields are static, so there is one smoothed profile for the whole client, and clear() is the
 * only full reset.
 */
public final class AtmosphereEngine {
    private static final Vec3 WHITE = new Vec3(1.0, 1.0, 1.0);
    private static final Vec3 SUNSET = rgb(0xFF9568);
    private static final Vec3 SUNRISE = rgb(0xAFA1FF);
    /**
     * The eight neighbours of the centre, scaled by the blend radius; with radius 4 the corners
     * land at (±4, ±4).
     */
    private static final int[][] BLEND_OFFSETS = {
            {1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {1, -1}, {-1, 1}, {-1, -1}
    };

    /**
     * Keyed by Biome identity, not equality, so only the same Biome instance hits the cache;
     * clear() empties it.
     */
    private static final Map<Biome, Float> DOWNFALL_CACHE = new IdentityHashMap<>();
    /**
     * A re-sample is forced once the tick value has advanced by this many ticks since the last
     * sample.
     */
    private static final int SAMPLE_INTERVAL_TICKS = 5;
    private static final double SAMPLE_MOVE_DISTANCE_SQUARED = 4.0;

    /**
     * current is the eased profile the hooks read, and sampled is the target it moves towards;
     * either may be null until the first tick with a level and player.
     */
    private static AtmosphereProfile current;
    private static AtmosphereProfile sampled;
    private static ClientLevel currentLevel;
    /**
     * Zero means no update has happened yet and makes the next tick copy sampled instead of
     * easing.
     */
    private static long lastUpdateNanos;
    private static long lastSampleTick;
    /**
     * Only read when sampled is already set, so its starting value never decides a sample on its
     * own.
     */
    private static BlockPos lastSamplePosition = BlockPos.f_121853_;

    private AtmosphereEngine() {}

    /**
     * Checked by tick() and again by each hook, so turning the config off or reducing visuals
     * stops tinting at once, even before the next tick clears state.
     */
    public static boolean isEnabled() {
        return LumalightConfig.ATMOSPHERE_ENABLED.get() && !ShaderPackCompat.reducedVisuals();
    }

    /**
     * Must run before the hooks have anything to apply; until it has run with a level and a
     * player, current stays null and every hook returns its vanilla input.
     */
    public static void tick(Minecraft minecraft) {
        if (!isEnabled() || minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            clear();
            return;
        }

        ClientLevel level = minecraft.f_91073_;
        BlockPos playerPosition = minecraft.f_91074_.m_20183_();
        long tick = level.m_46467_();
        // Re-sample the surrounding biomes only periodically or after the player has moved
        if (sampled == null
                || currentLevel != level
                || tick < lastSampleTick
                || tick - lastSampleTick >= SAMPLE_INTERVAL_TICKS
                || playerPosition.m_123331_(lastSamplePosition) >= SAMPLE_MOVE_DISTANCE_SQUARED) {
            // A tick value lower than lastSampleTick, such as after a time jump, also forces a
            // fresh sample.
            sampled = sampleAround(level, playerPosition);
            lastSampleTick = tick;
            lastSamplePosition = playerPosition;
        }

        long now = System.nanoTime();
        if (current == null || currentLevel != level || lastUpdateNanos == 0L) {
            current = sampled;
        } else {
            // Frame-rate independent exponential smoothing towards the sampled profile
            float dt = Math.min((now - lastUpdateNanos) * 1.0e-9F, 0.25F);
            // The elapsed time is capped at 0.25 s so a stall cannot snap straight to the target.
            // With 0.05 s and a speed of 4, amount is 1 − e^−0.2 ≈ 0.18; at the cap with speed 4
            // it is about 0.63.
            float amount = 1.0F - (float) Math.exp(-dt * LumalightConfig.TRANSITION_SPEED.get());
            current = lerp(current, sampled, amount);
        }
        // Stored last so both checks above compare against the previous level, and a level change
        // copies the new sample instead of easing across worlds.
        currentLevel = level;
        lastUpdateNanos = now;
    }

    public static AtmosphereProfile current() {
        return current;
    }

    /**
     * The profile sky colour is brightness-matched and blended by the configured strength, and
     * only then passed to ErasureClient.paleSky.
     */
    public static Vec3 applySkyColor(Vec3 vanilla) {
        AtmosphereProfile profile = current;
        if (profile == null || !LumalightConfig.SKY_ENABLED.get() || !isEnabled()) {
            return vanilla;
        }
        return ErasureClient.paleSky(tint(vanilla, profile.skyColor(), LumalightConfig.SKY_COLOR_STRENGTH.get()));
    }

    /**
     * Same flow as the sky hook, using the fog colour, fog strength and ErasureClient.paleFog.
     */
    public static Vec3 applyFogColor(Vec3 vanilla) {
        AtmosphereProfile profile = current;
        if (profile == null || !LumalightConfig.FOG_ENABLED.get() || !isEnabled()) {
            return vanilla;
        }
        return ErasureClient.paleFog(tint(vanilla, profile.fogColor(), LumalightConfig.FOG_COLOR_STRENGTH.get()));
    }

    public static Vec3 applyCloudColor(Vec3 vanilla) {
        AtmosphereProfile profile = current;
        Minecraft minecraft = Minecraft.m_91087_();
        if (profile == null || minecraft.f_91073_ == null || !LumalightConfig.CLOUDS_ENABLED.get() || !isEnabled()) {
            return vanilla;
        }

        Vec3 tinted = tint(vanilla, profile.cloudColor(), LumalightConfig.CLOUD_TINT_STRENGTH.get());
        // The multiplier is 1 at full daylight and 1 − darkening at daylight 0; with a darkening
        // of 0.5, midnight clouds are scaled to half.
        double night = 1.0 - (1.0F - daylight(minecraft.f_91073_)) * LumalightConfig.CLOUD_NIGHT_DARKENING.get();
        return tinted.m_82490_(night);
    }

    /**
     * Requires at least three entries in vanilla and returns a new array, leaving the input
     * unchanged; a fourth entry, if present, is kept as the lower bound of the last value.
     */
    public static float[] applySunriseColor(float[] vanilla) {
        AtmosphereProfile profile = current;
        Minecraft minecraft = Minecraft.m_91087_();
        if (profile == null
                || vanilla == null
                || minecraft.f_91073_ == null
                || !LumalightConfig.TWILIGHT_ENABLED.get()
                || !isEnabled()) {
            return vanilla;
        }

        float triggerTwilight = twilight(minecraft.f_91073_);
        // Outside the 1900-tick windows around the two twilight points the factor is 0, so the
        // vanilla array is returned as is.
        if (triggerTwilight <= 0.001F) {
            return vanilla;
        }

        Vec3 tint = twilightColor(minecraft.f_91073_);
        // With twilight 1 and strength 1 the amount is 0.48; 0.85 is the upper bound passed for
        // large strengths.
        float amount = Mth.m_14036_(
                triggerTwilight * LumalightConfig.TWILIGHT_STRENGTH.get().floatValue() * 0.48F,
                0.0F,
                0.85F);
        return new float[] {
                Mth.m_14179_(amount, vanilla[0], (float) tint.f_82479_),
                Mth.m_14179_(amount, vanilla[1], (float) tint.f_82480_),
                Mth.m_14179_(amount, vanilla[2], (float) tint.f_82481_),
                Math.max(vanilla.length > 3 ? vanilla[3] : 0.0F, triggerTwilight * 0.55F)
        };
    }

    /**
     * Also empties the downfall cache, so the next sample reads climate settings again.
     */
    public static void clear() {
        current = null;
        sampled = null;
        currentLevel = null;
        lastUpdateNanos = 0L;
        lastSampleTick = 0L;
        DOWNFALL_CACHE.clear();
    }

    // 1 at noon, 0 at midnight
    static float daylight(ClientLevel level) {
        // At day 6000 the angle is 0 and the cosine term gives 1; at 18000 the angle is π and it
        // gives 0.
        long day = Math.floorMod(level.m_46468_(), 24000L);
        double angle = ((double) day - 6000.0) * (Math.PI * 2.0 / 24000.0);
        return Mth.m_14036_((float) (0.5 + 0.5 * Math.cos(angle)), 0.0F, 1.0F);
    }

    private static float twilight(ClientLevel level) {
        long day = Math.floorMod(level.m_46468_(), 24000L);
        // Sunrise centres on day 0 and must wrap, so 23500 is 500 away and gives 1 − 500/1900 ≈
        // 0.74.
        float sunrise = 1.0F - circularDistance(day, 0L) / 1900.0F;
        // Sunset centres on 12000, which is never more than 12000 away inside one day, so a plain
        // difference is enough.
        float sunset = 1.0F - Math.abs(day - 12000L) / 1900.0F;
        return Mth.m_14036_(Math.max(sunrise, sunset), 0.0F, 1.0F);
    }

    private static Vec3 twilightColor(ClientLevel level) {
        long day = Math.floorMod(level.m_46468_(), 24000L);
        // Picks the sunset tone when closer to 12000 than to 0; at the tie, day 6000 or 18000, the
        // sunrise tone is chosen.
        return Math.abs(day - 12000L) < circularDistance(day, 0L) ? SUNSET : SUNRISE;
    }

    /**
     * Averages the centre and the eight offset points, counting only positions passed by the
     * m_46805_ check, so up to nine profiles contribute.
     */
    private static AtmosphereProfile sampleAround(ClientLevel level, BlockPos center) {
        int radius = LumalightConfig.BIOME_BLEND_RADIUS.get();
        AtmosphereProfile sum = null;
        int count = 0;
        if (level.m_46805_(center)) {
            sum = resolve(level, center);
            count = 1;
        }

        // A radius of 0 or below skips the neighbours, leaving the centre alone.
        if (radius > 0) {
            BlockPos.MutableBlockPos sample = new BlockPos.MutableBlockPos();
            for (int[] offset : BLEND_OFFSETS) {
                sample.m_122178_(
                        center.m_123341_() + offset[0] * radius,
                        center.m_123342_(),
                        center.m_123343_() + offset[1] * radius);
                if (level.m_46805_(sample)) {
                    AtmosphereProfile profile = resolve(level, sample);
                    sum = sum == null ? profile : add(sum, profile);
                    count++;
                }
            }
        }
        // If no position passed the check, the centre is resolved anyway so a profile is always
        // returned.
        return sum == null ? resolve(level, center) : divide(sum, count);
    }

    /**
     * Derives climate factors from the biome, tags, weather and time, mixes climate tones into a
     * target, then applies dimension, twilight and rain changes and returns fog, sky and cloud
     * colours with fog distance scales.
     */
    private static AtmosphereProfile resolve(ClientLevel level, BlockPos position) {
        Holder<Biome> holder = level.m_204166_(position);
        Biome biome = holder.m_203334_();
        float temperature = biome.m_47554_();
        float downfall = exactDownfall(biome);
        float rain = level.m_46722_(1.0F);
        float thunder = level.m_46661_(1.0F);
        float day = daylight(level);
        float twilight = twilight(level);

        Vec3 baseFog = rgb(biome.m_47539_());
        Vec3 baseSky = rgb(biome.m_47463_());
        Vec3 baseWater = rgb(biome.m_47560_());
        Vec3 baseFoliage = rgb(biome.m_47542_());
        Vec3 basePlants = rgb(biome.m_47464_(position.m_123341_(), position.m_123343_()));
        DimensionType dimension = level.m_6042_();

        // For example, downfall 0.8 without the m_264473_ flag gives humidity 0.624.
        float humidity = Mth.m_14036_(downfall * 0.78F + (biome.m_264473_() ? 0.12F : 0.0F), 0.0F, 1.0F);
        // Temperature 2.0 with downfall 0 gives 1.23 + 0.62 before the bound; cool, wet biomes
        // fall to 0.
        float aridity = Mth.m_14036_((temperature - 0.55F) * 0.85F + (1.0F - downfall) * 0.62F, 0.0F, 1.0F);
        float coldness = Mth.m_14036_((0.45F - temperature) * 1.45F, 0.0F, 1.0F);

        boolean ocean = holder.m_203656_(BiomeTags.f_207603_) || holder.m_203656_(BiomeTags.f_207605_);
        boolean dense = holder.m_203656_(BiomeTags.f_207611_)
                || holder.m_203656_(BiomeTags.f_207609_)
                || holder.m_203656_(BiomeTags.f_207610_);
        boolean arid = holder.m_203656_(BiomeTags.f_207607_) || holder.m_203656_(BiomeTags.f_215816_);
        boolean elevated = holder.m_203656_(BiomeTags.f_207606_) || holder.m_203656_(BiomeTags.f_207608_);
        boolean nether = holder.m_203656_(BiomeTags.f_207612_) || dimension.f_63857_();
        boolean theEnd = holder.m_203656_(BiomeTags.f_215818_) || level.m_46472_() == Level.f_46430_;

        // Tag-based floors only raise the climate values, never lower them.
        if (LumalightConfig.AUTOMATIC_BIOME_PROFILES.get()) {
            if (ocean) humidity = Math.max(humidity, 0.82F);
            if (dense) humidity = Math.max(humidity, 0.62F);
            if (arid) aridity = Math.max(aridity, 0.82F);
        }
        float lushness = Mth.m_14036_(
                humidity * (1.0F - aridity * 0.55F) + (dense ? 0.26F : 0.0F) + (ocean ? 0.08F : 0.0F),
                0.0F,
                1.0F);

        Vec3 foliage = mix(baseFoliage, basePlants, 0.45);
        Vec3 lushColor = mix(baseWater, foliage, 0.28);
        lushColor = mix(lushColor, baseSky, 0.22);
        // Scales the first (red) channel by 0.70 and lifts the other two towards each other,
        // pushing the lush tone away from red before saturating and brightening.
        lushColor = new Vec3(lushColor.f_82479_ * 0.70, Math.max(lushColor.f_82480_, lushColor.f_82481_ * 0.88), Math.max(lushColor.f_82481_, lushColor.f_82480_ * 0.96));
        lushColor = clampColor(saturate(lushColor, 1.75).m_82490_(1.28));

        float drying = Mth.m_14036_(aridity + (arid ? 0.20F : 0.0F), 0.0F, 1.0F);
        float coolness = Mth.m_14036_(coldness + (temperature < 0.20F ? 0.18F : 0.0F), 0.0F, 1.0F);
        float flooding = ocean ? 1.0F : 0.0F;
        float altitude = elevated ? 0.72F : 0.0F;

        Vec3 dryColor = clampColor(mix(saturate(mix(baseFog, foliage, 0.20), 1.45), rgb(0xF5A84E), 0.52).m_82490_(1.16));
        Vec3 coolColor = clampColor(mix(saturate(mix(baseSky, baseWater, 0.34), 1.32), rgb(0xB9ECFF), 0.46).m_82490_(1.10));
        Vec3 waterColor = clampColor(saturate(mix(baseWater, baseSky, 0.24), 1.72).m_82490_(1.20));
        Vec3 altitudeColor = clampColor(mix(saturate(baseSky, 1.26), WHITE, 0.20));
        Vec3 neutralColor = clampColor(saturate(mix(baseSky, foliage, 0.14), 1.28).m_82490_(1.08));

        // The fixed neutral weight keeps totalWeight above zero, so the division below is always
        // defined.
        double neutralWeight = 0.34;
        double lushWeight = lushness * 0.92;
        double dryWeight = drying * 0.92;
        double coolWeight = coolness * 0.88;
        // An ocean biome gets weight 1.08 here, more than any single climate tone can reach.
        double waterWeight = flooding * 1.08;
        double altitudeWeight = altitude * 0.48;
        double totalWeight = neutralWeight + lushWeight + dryWeight + coolWeight + waterWeight + altitudeWeight;

        // Weighted average of the climate tones
        Vec3 temperedTarget = neutralColor.m_82490_(neutralWeight)
                .m_82549_(lushColor.m_82490_(lushWeight))
                .m_82549_(dryColor.m_82490_(dryWeight))
                .m_82549_(coolColor.m_82490_(coolWeight))
                .m_82549_(waterColor.m_82490_(waterWeight))
                .m_82549_(altitudeColor.m_82490_(altitudeWeight))
                .m_82490_(1.0 / totalWeight);
        // Every tone is clamped first so vivid works on channels from 0 to 1, and its value floor
        // of 0.93 keeps the target bright.
        temperedTarget = vivid(clampColor(temperedTarget), 1.70F, 0.93F);

        // With every factor at 0 this is 0.54, the lower bound passed.
        float blendStrength = Mth.m_14036_(
                0.54F + lushness * 0.24F + drying * 0.20F + coolness * 0.18F + flooding * 0.14F + altitude * 0.06F,
                0.54F,
                0.92F);
        Vec3 fog = saturate(baseFog, 1.10 + aridity * 0.16);
        fog = mix(fog, baseWater, ocean ? 0.13 : 0.025);
        fog = fog.m_82490_(1.04 + day * 0.05);
        Vec3 sky = saturate(baseSky, 1.12 + coldness * 0.08);
        sky = mix(sky, fog, 0.09 + humidity * 0.06);

        // Only levels that are neither nether nor end blend towards the climate target; when both
        // flags hold, the nether branch wins, though the end fog scales below still apply.
        if (!nether && !theEnd) {
            fog = mix(fog, temperedTarget, blendStrength * 0.95F);
            sky = mix(sky, temperedTarget, blendStrength * 0.92F);
        } else if (nether) {
            fog = vivid(clampColor(saturate(baseFog, 1.42)), 1.55F, 0.68F);
            sky = vivid(clampColor(mix(fog, baseSky, 0.20)), 1.45F, 0.62F);
            humidity *= 0.35F;
            aridity = Math.max(aridity, 0.72F);
        } else {
            fog = vivid(clampColor(mix(saturate(baseFog, 1.45), rgb(0x9D77D8), 0.38)), 1.50F, 0.64F);
            sky = vivid(clampColor(mix(saturate(baseSky, 1.38), rgb(0x7651AB), 0.34)), 1.46F, 0.58F);
            humidity *= 0.40F;
        }

        float dawnDusk = LumalightConfig.TWILIGHT_ENABLED.get()
                ? twilight * LumalightConfig.TWILIGHT_STRENGTH.get().floatValue()
                : 0.0F;
        // The twilight tint is skipped when the dimension's f_223549_ flag is false.
        if (dawnDusk > 0.0F && dimension.f_223549_()) {
            Vec3 warm = twilightColor(level);
            fog = mix(fog, warm, Math.min(dawnDusk * 0.32F, 0.48F));
            sky = mix(sky, warm, Math.min(dawnDusk * 0.45F, 0.62F));
        }

        if (rain > 0.0F) {
            // Thunder deepens the storm tone from 0.34 to up to 0.54 before rain strength mixes it
            // in.
            Vec3 storm = mix(fog, rgb(0x74889B), 0.34 + thunder * 0.20);
            fog = mix(fog, storm, rain * 0.55);
            sky = mix(sky, storm, rain * 0.38);
        }

        // With no rain, clouds move 28% from white towards the sky and fog mix; at full rain, 58%.
        Vec3 cloud = mix(WHITE, mix(sky, fog, 0.55), 0.28 + rain * 0.30);
        if (dawnDusk > 0.0F) {
            cloud = mix(cloud, twilightColor(level), Math.min(dawnDusk * 0.34F, 0.52F));
        }

        // With every factor at 0 this is 0.94 and fogStart 0.91; full rain alone gives 0.80 and
        // 0.82.
        float fogEnd = 0.94F
                - humidity * 0.20F
                - lushness * 0.16F
                - flooding * 0.10F
                - coolness * 0.05F
                + drying * 0.045F
                + altitude * 0.075F
                - rain * 0.14F
                - thunder * 0.05F;
        float fogStart = 0.91F
                - humidity * 0.13F
                - lushness * 0.20F
                - flooding * 0.10F
                - coolness * 0.04F
                + drying * 0.04F
                + altitude * 0.07F
                - rain * 0.09F;
        if (nether) {
            fogEnd = Math.min(fogEnd, 0.78F);
            fogStart = Math.min(fogStart, 0.84F);
        }
        // ErasureClient.intensity() moves the end fog scales towards 0.36 and 0.04 through the
        // same call lerp() uses for its scales.
        if (theEnd) {
            float pale = ErasureClient.intensity();
            fogEnd = Mth.m_14179_(pale, fogEnd, 0.36F);
            fogStart = Mth.m_14179_(pale, fogStart, 0.04F);
        }

        // The colours are clamped once more here because the nether, twilight and rain steps can
        // work on unclamped input.
        return new AtmosphereProfile(
                clampColor(fog),
                clampColor(sky),
                clampColor(cloud),
                Mth.m_14036_(fogStart, 0.45F, 1.10F),
                Mth.m_14036_(fogEnd, 0.42F, 1.10F));
    }

    /**
     * Sums every field; only meaningful when followed by divide() with the number of profiles
     * added.
     */
    private static AtmosphereProfile add(AtmosphereProfile a, AtmosphereProfile b) {
        return new AtmosphereProfile(
                a.fogColor().m_82549_(b.fogColor()),
                a.skyColor().m_82549_(b.skyColor()),
                a.cloudColor().m_82549_(b.cloudColor()),
                a.fogStartScale() + b.fogStartScale(),
                a.fogEndScale() + b.fogEndScale());
    }

    private static AtmosphereProfile divide(AtmosphereProfile value, int count) {
        // A count of 0 is treated as 1, so an unexpected zero never divides by zero.
        double scale = 1.0 / Math.max(1, count);
        float floatScale = (float) scale;
        return new AtmosphereProfile(
                value.fogColor().m_82490_(scale),
                value.skyColor().m_82490_(scale),
                value.cloudColor().m_82490_(scale),
                value.fogStartScale() * floatScale,
                value.fogEndScale() * floatScale);
    }

    /**
     * Eases colours and both fog scales by the same amount, with colours limited to 0..1 through
     * mix.
     */
    private static AtmosphereProfile lerp(AtmosphereProfile a, AtmosphereProfile b, float amount) {
        return new AtmosphereProfile(
                mix(a.fogColor(), b.fogColor(), amount),
                mix(a.skyColor(), b.skyColor(), amount),
                mix(a.cloudColor(), b.cloudColor(), amount),
                Mth.m_14179_(amount, a.fogStartScale(), b.fogStartScale()),
                Mth.m_14179_(amount, a.fogEndScale(), b.fogEndScale()));
    }

    // Rescales the profile colour to at least the vanilla brightness before blending
    private static Vec3 tint(Vec3 vanilla, Vec3 color, double amount) {
        double profileLuma = luma(color);
        // A near-black profile colour cannot be rescaled by its brightness, so the vanilla value
        // passes through.
        if (profileLuma <= 0.0001) return vanilla;
        // The target brightness never goes below vanilla. With vanilla luma 0.5, profile luma 0.2
        // and full daylight, the colour is scaled by 2.5 and then clamped.
        double targetLuma = Math.max(luma(vanilla), profileLuma * skyDaylight());
        return mix(vanilla, clampColor(color.m_82490_(targetLuma / profileLuma)), amount);
    }

    /**
     * Returns 1 with no level or when the dimension flag f_223549_ is false.
     */
    private static float skyDaylight() {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null || !level.m_6042_().f_223549_()) {
            return 1.0F;
        }
        float skyAngle = level.m_46942_(Minecraft.m_91087_().m_91296_());
        // An angle of 0 gives 2.5 and 0.25 gives 0.5; the result is then bounded to 0..1.
        float visibleSun = (Mth.m_14089_(skyAngle * (float) (Math.PI * 2.0)) * 2.0F) + 0.5F;
        return Mth.m_14036_(visibleSun, 0.0F, 1.0F);
    }

    private static double luma(Vec3 color) {
        // The weights sum to 1, so equal channels give a luma equal to that channel.
        return color.f_82479_ * 0.2126 + color.f_82480_ * 0.7152 + color.f_82481_ * 0.0722;
    }

    private static Vec3 mix(Vec3 a, Vec3 b, double amount) {
        // amount is limited to 0..1, so callers may pass any float without overshooting either
        // colour.
        double clamped = Mth.m_14008_(amount, 0.0, 1.0);
        return new Vec3(
                Mth.m_14139_(clamped, a.f_82479_, b.f_82479_),
                Mth.m_14139_(clamped, a.f_82480_, b.f_82480_),
                Mth.m_14139_(clamped, a.f_82481_, b.f_82481_));
    }

    /**
     * Unlike mix, amount is passed unlimited; callers use values above 1, and channels can fall
     * outside 0..1 until a later clampColor.
     */
    private static Vec3 saturate(Vec3 color, double amount) {
        double luma = luma(color);
        return new Vec3(
                Mth.m_14139_(amount, luma, color.f_82479_),
                Mth.m_14139_(amount, luma, color.f_82480_),
                Mth.m_14139_(amount, luma, color.f_82481_));
    }

    private static Vec3 clampColor(Vec3 color) {
        return new Vec3(
                Mth.m_14008_(color.f_82479_, 0.0, 1.0),
                Mth.m_14008_(color.f_82480_, 0.0, 1.0),
                Mth.m_14008_(color.f_82481_, 0.0, 1.0));
    }

    // Converts to HSV, boosts saturation and lifts the value to a minimum, then converts back
    private static Vec3 vivid(Vec3 color, float saturation, float minimumValue) {
        float red = (float) color.f_82479_;
        float green = (float) color.f_82480_;
        float blue = (float) color.f_82481_;
        float max = Math.max(red, Math.max(green, blue));
        float min = Math.min(red, Math.min(green, blue));
        float chroma = max - min;
        float hue;
        // Near-grey colours get hue 0, so the 0.10 saturation added below tints them slightly
        // towards red.
        if (chroma <= 1.0e-5F) {
            hue = 0.0F;
        } else if (max == red) {
            hue = ((green - blue) / chroma) % 6.0F;
        } else if (max == green) {
            hue = (blue - red) / chroma + 2.0F;
        } else {
            hue = (red - green) / chroma + 4.0F;
        }
        hue /= 6.0F;
        // The red branch can yield a negative hue, which is wrapped into 0..1 here.
        if (hue < 0.0F) hue += 1.0F;

        float currentSaturation = max <= 1.0e-5F ? 0.0F : chroma / max;
        currentSaturation = Mth.m_14036_(currentSaturation * saturation + 0.10F, 0.0F, 1.0F);
        // For pure red (1, 0, 0) with the terrain values, saturation becomes 1 and value stays 1.
        float currentValue = Mth.m_14036_(Math.max(max, minimumValue), 0.0F, 1.0F);
        return rgb(Mth.m_14169_(hue, currentSaturation, currentValue));
    }

    private static float exactDownfall(Biome biome) {
        // Reads f_47683_ from getModifiedClimateSettings once per Biome instance until clear().
        return DOWNFALL_CACHE.computeIfAbsent(biome, value -> value.getModifiedClimateSettings().f_47683_());
    }

    /**
     * Takes red from bits 16–23, green from 8–15 and blue from 0–7, so 0x00FF00 gives (0, 1, 0).
     */
    private static Vec3 rgb(int color) {
        return new Vec3(
                ((color >> 16) & 0xFF) / 255.0,
                ((color >> 8) & 0xFF) / 255.0,
                (color & 0xFF) / 255.0);
    }

    // Distance between two times of day, wrapping around the 24000-tick day
    private static float circularDistance(long a, long b) {
        // With 23000 and 0 the raw gap is 23000, but the wrapped gap of 1000 is returned.
        long delta = Math.abs(a - b);
        return Math.min(delta, 24000L - delta);
    }
}
