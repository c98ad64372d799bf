// Stand-in for Alloy Forgery's ForgeDefinition: only what this project calls.
package wraith.alloyforgery.forges;

public record ForgeDefinition(int forgeTier, float speedMultiplier, int fuelCapacity, int maxSmeltTime) {
}
