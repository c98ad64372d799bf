// Stand-in for ModLauncher's INameMappingService: only what this project calls.
package cpw.mods.modlauncher.api;

public interface INameMappingService {
    enum Domain { CLASS, METHOD, FIELD }
}
