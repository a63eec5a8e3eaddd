// Stand-in for the game server library's DataResult: a value, or the error that kept it from being made.
package com.mojang.serialization;

import java.util.Optional;

public record DataResult<R>(Optional<R> result, String error) {
    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(Optional.of(value), null);
    }

    public static <R> DataResult<R> error(String message) {
        return new DataResult<>(Optional.empty(), message);
    }

    public R getOrThrow() {
        return result.orElseThrow(() -> new IllegalStateException(error));
    }
}
