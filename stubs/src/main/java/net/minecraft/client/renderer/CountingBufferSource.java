// Stand-in for the host (Minecraft/Forge): a buffer source that counts vertices per render type and notes missing textures.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.resources.ResourceLocation;

public class CountingBufferSource implements MultiBufferSource {
    /** Vertices drawn per render type (name + texture), in first-use order. */
    public final Map<RenderType, Integer> vertexCounts = new LinkedHashMap<>();
    /** Textures asked for that are not on the classpath at assets/&lt;ns&gt;/&lt;path&gt;. */
    public final Set<ResourceLocation> missingTextures = new LinkedHashSet<>();

    @Override
    public VertexConsumer getBuffer(RenderType renderType) {
        ResourceLocation texture = renderType.texture();
        if (texture != null && !exists(texture)) {
            missingTextures.add(texture);
        }
        vertexCounts.putIfAbsent(renderType, 0);
        // Unlike a real vertex buffer, this consumer stores nothing. setColor, setUv, setOverlay,
        // setLight and setNormal drop their values, and addVertex only adds one to this render
        // type's count.
        return new VertexConsumer() {
            @Override
            public VertexConsumer addVertex(float x, float y, float z) {
                vertexCounts.merge(renderType, 1, Integer::sum);
                return this;
            }

            @Override
            public VertexConsumer setColor(int argb) {
                return this;
            }

            @Override
            public VertexConsumer setUv(float u, float v) {
                return this;
            }

            @Override
            public VertexConsumer setOverlay(int overlay) {
                return this;
            }

            @Override
            public VertexConsumer setLight(int light) {
                return this;
            }

            @Override
            public VertexConsumer setNormal(float x, float y, float z) {
                return this;
            }
        };
    }

    /** Vertices drawn with the render type of this name and texture. */
    public int vertices(String renderTypeName, ResourceLocation texture) {
        return vertexCounts.entrySet().stream()
                .filter(e -> e.getKey().name().equals(renderTypeName) && texture.equals(e.getKey().texture()))
                .mapToInt(Map.Entry::getValue).sum();
    }

    public int totalVertices() {
        return vertexCounts.values().stream().mapToInt(Integer::intValue).sum();
    }

    private static boolean exists(ResourceLocation texture) {
        String path = "assets/" + texture.getNamespace() + "/" + texture.getPath();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = CountingBufferSource.class.getClassLoader();
        }
        return loader.getResource(path) != null;
    }
}
