// Stand-in for the game server's PathNavigation. The stand-in golem walks straight toward its walk target and keeps
// no path, so there is nothing to stop.
package net.minecraft.world.entity.ai.navigation;

public final class PathNavigation {
    public void stop() {
    }
}
