// Stand-in for the host (Minecraft/Forge): a named part of a mesh, with its boxes, pose and children.
package net.minecraft.client.model.geom.builders;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

/**
 * Minecraft's PartDefinition also has getChild(name), which this stub lacks, so an added part can
 * be reached again only through the reference addOrReplaceChild returns.
 */
public class PartDefinition {
    private final List<CubeDefinition> cubes;
    private final PartPose partPose;
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();

    PartDefinition(List<CubeDefinition> cubes, PartPose partPose) {
        this.cubes = cubes;
        this.partPose = partPose;
    }

    public PartDefinition addOrReplaceChild(String name, CubeListBuilder cubes, PartPose pose) {
        PartDefinition child = new PartDefinition(cubes.getCubes(), pose);
        children.put(name, child);
        return child;
    }

    public ModelPart bake(int texWidth, int texHeight) {
        Map<String, ModelPart> baked = new LinkedHashMap<>();
        children.forEach((name, child) -> baked.put(name, child.bake(texWidth, texHeight)));
        List<ModelPart.Cube> bakedCubes = cubes.stream().map(c -> c.bake(texWidth, texHeight)).toList();
        ModelPart part = new ModelPart(bakedCubes, baked);
        part.setInitialPose(partPose);
        part.loadPose(partPose);
        return part;
    }
}
