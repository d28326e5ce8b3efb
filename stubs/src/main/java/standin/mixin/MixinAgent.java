// Stand-in for the part of Forge's launcher that runs Mixin at class load: not the real Forge/ModLauncher code; plain behaviour for the console host.
package standin.mixin;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/**
 * The {@code -javaagent} entry point: boots the real Mixin library with {@link StandinMixinService},
 * adds the mod's mixin config and applies the mixins to every class as it loads.
 */
public final class MixinAgent {
    public static final String CONFIG = "teammanagement.mixins.json";

    /** Packages whose classes are never handed to Mixin (JDK, Mixin, ASM, test and build tools, libraries). */
    private static final String[] SKIP = {
        "java/", "javax/", "jdk/", "sun/", "com/sun/", "org/xml/", "org/w3c/", "org/ietf/",
        "org/spongepowered/", "org/objectweb/asm/", "standin/mixin/",
        "org/junit/", "junit/", "org/opentest4j/", "org/apiguardian/", "org/apache/maven/", "org/codehaus/plexus/",
        "org/slf4j/", "io/netty/", "com/electronwill/", "org/lwjgl/", "com/google/"
    };

    private MixinAgent() {}

    public static void premain(String args, Instrumentation inst) {
        MixinBootstrap.init();
        Mixins.addConfiguration(CONFIG);
        StandinMixinService service = (StandinMixinService) MixinService.getService();
        service.gotoPhase(MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = service.createTransformer();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                                    ProtectionDomain domain, byte[] bytes) {
                if (className == null || loader == null || redefined != null || skipped(className)) return null;
                try {
                    String name = className.replace('/', '.');
                    byte[] out = transformer.transformClassBytes(name, name, bytes);
                    return out == bytes ? null : out;
                } catch (Throwable t) {
                    // A failure is only printed, and the class then loads unchanged. In Forge, a
                    // mixin that fails to apply stops that class load with an error.
                    System.out.println("[MixinAgent] failed to transform " + className + ": " + t);
                    t.printStackTrace(System.out);
                    return null;
                }
            }
        });
    }

    private static boolean skipped(String className) {
        for (String p : SKIP) {
            if (className.startsWith(p)) return true;
        }
        return className.startsWith("org/apache/maven/surefire/") || className.contains("surefire");
    }
}
