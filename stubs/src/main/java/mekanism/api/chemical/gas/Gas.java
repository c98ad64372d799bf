// Stand-in for Mekanism's Gas: only what this project calls.
package mekanism.api.chemical.gas;

public class Gas {
}
