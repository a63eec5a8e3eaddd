// Stand-in for the game server's Event.
package org.bukkit.event;

public abstract class Event {
}
