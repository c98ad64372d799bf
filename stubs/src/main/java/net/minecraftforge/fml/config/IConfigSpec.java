// Stand-in for Forge's IConfigSpec: only what this project and the loader call.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

public interface IConfigSpec<T extends IConfigSpec<T>> {
    void acceptConfig(CommentedConfig data);

    boolean isCorrect(CommentedConfig data);

    int correct(CommentedConfig data);
}
