// Stand-in for Celestisynth's CSVisualType: only what this project calls.
package org.thecelestialworkshop.celestisynth.common.entity.helper;

public class CSVisualType {
}
