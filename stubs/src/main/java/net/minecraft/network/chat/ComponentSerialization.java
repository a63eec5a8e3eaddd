// Stand-in for the game server's ComponentSerialization: the chat component's JSON codec, through Adventure's gson serializer.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import net.kyori.adventure.text.serializer.gson.GsonComponentSerializer;

public final class ComponentSerialization {
    public static final Codec<Component> CODEC = new Codec<>() {
        @Override
        public DataResult<JsonElement> encodeStart(JsonOps ops, Component input) {
            // Ignores ops and always writes through Adventure's gson serializer, where the game's
            // codec works with any DynamicOps in its own component format.
            return DataResult.success(GsonComponentSerializer.gson().serializeToTree(input.adventure()));
        }

        @Override
        public DataResult<Component> parse(JsonOps ops, JsonElement input) {
            try {
                return DataResult.success(new Component(GsonComponentSerializer.gson().deserializeFromTree(input)));
            } catch (RuntimeException e) {
                return DataResult.error(String.valueOf(e.getMessage()));
            }
        }
    };

    private ComponentSerialization() {
    }
}
