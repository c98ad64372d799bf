// Stand-in for Celestisynth's CSEffectEntity: only what this project calls.
package org.thecelestialworkshop.celestisynth.common.entity.base;

public class CSEffectEntity {
}
