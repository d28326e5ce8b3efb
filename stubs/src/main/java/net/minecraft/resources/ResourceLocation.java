// Stand-in for net.minecraft.resources.ResourceLocation: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.resources;

/** A namespaced id, printed as "namespace:path". */
public class ResourceLocation {
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        // Unchecked, unlike the real constructor, which throws on invalid ids.
        this.namespace = namespace;
        this.path = path;
    }

    /** Not in 1.20.1 (a later API); the mod's network code calls it, so the stand-in has it. */
    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof ResourceLocation other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
