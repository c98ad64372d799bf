// Stand-in for net.minecraft.client.renderer.entity.EntityRendererProvider: only what this project calls.
package net.minecraft.client.renderer.entity;

public interface EntityRendererProvider<T extends net.minecraft.world.entity.Entity> {
    net.minecraft.client.renderer.entity.EntityRenderer<T> m_174009_(EntityRendererProvider.Context context);

    class Context {
    }

}
