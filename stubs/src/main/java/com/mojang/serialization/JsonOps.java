// Stand-in for the game server library's JsonOps: names JSON as the format a Codec reads and writes.
package com.mojang.serialization;

public enum JsonOps {
    INSTANCE
}
