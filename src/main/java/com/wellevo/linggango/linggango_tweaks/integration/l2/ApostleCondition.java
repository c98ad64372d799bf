package com.wellevo.linggango.linggango_tweaks.integration.l2;

/**
 * The state of a Goety Apostle that decides which L2 Hostility trait config applies to it: its
 * title, whether it is an Apollyon, its phase and whether it fights in the Nether. Configs are
 * looked up under {@link ApostleTraitHandler#CONTEXT_ID} with this context.
 */
public final class ApostleCondition {

    private ApostleCondition() {
    }

    /** One apostle context; {@link #key()} packs it into a non-zero int that changes with any field. */
    public record Context(int title, boolean apollyon, boolean secondPhase, boolean nether) {

        /** 1 + the fields packed as bits, so 0 never names a context (0 means "never rebuilt"). */
        public int key() {
            // Bits 0 to 2 hold nether, second phase and Apollyon; the title sits above them. Title
            // 2, Apollyon, phase one, nether: 1 + (16|4|1) = 22. A negative title packs like 0.
            return 1 + ((Math.max(0, title) << 3) | (apollyon ? 4 : 0) | (secondPhase ? 2 : 0) | (nether ? 1 : 0));
        }

        /** Whether a config entry for the given title and flags covers this context; a negative title covers any. */
        public boolean matches(int wantTitle, Boolean wantApollyon, Boolean wantSecondPhase, Boolean wantNether) {
            // A null flag is a wildcard. A set flag must equal the context's value.
            return (wantTitle < 0 || wantTitle == title)
                    && (wantApollyon == null || wantApollyon == apollyon)
                    && (wantSecondPhase == null || wantSecondPhase == secondPhase)
                    && (wantNether == null || wantNether == nether);
        }
    }
}
