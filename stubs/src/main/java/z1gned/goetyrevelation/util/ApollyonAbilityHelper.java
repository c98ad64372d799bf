// Stand-in for Goety Revelation's ApollyonAbilityHelper: only what this project calls.
package z1gned.goetyrevelation.util;

public interface ApollyonAbilityHelper {
    boolean allTitlesApostle_1_20_1$isApollyon();

    int allTitleApostle$getTitleNumber();
}
