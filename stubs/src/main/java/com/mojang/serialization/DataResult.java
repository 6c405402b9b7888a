// Stand-in for Mojang's DataFixerUpper codecs (the host's library): a small working replacement written from this mod's calls.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/** The outcome of decoding or encoding: a value, or an error message. There are no partial results. */
public sealed interface DataResult<R> permits DataResult.Success, DataResult.Error {
    static <R> DataResult<R> success(R value) {
        return new Success<>(value);
    }

    static <R> DataResult<R> error(Supplier<String> message) {
        return new Error<>(message);
    }

    /** The value, empty on an error. */
    default Optional<R> result() {
        return this instanceof Success<R> s ? Optional.ofNullable(s.value()) : Optional.empty();
    }

    default Optional<Error<R>> error() {
        return this instanceof Error<R> e ? Optional.of(e) : Optional.empty();
    }

    /** The value; on an error, hands the message to {@code onError} and returns empty. */
    default Optional<R> resultOrPartial(Consumer<String> onError) {
        if (this instanceof Error<R> e) onError.accept(e.message());
        return result();
    }

    default <R2> DataResult<R2> map(Function<? super R, ? extends R2> function) {
        return this instanceof Success<R> s ? success(function.apply(s.value())) : new Error<>(((Error<R>) this).messageSupplier());
    }

    default <R2> DataResult<R2> flatMap(Function<? super R, ? extends DataResult<R2>> function) {
        return this instanceof Success<R> s ? function.apply(s.value()) : new Error<>(((Error<R>) this).messageSupplier());
    }

    /** The value, or throws {@link IllegalStateException} with the error message. */
    default R getOrThrow() {
        if (this instanceof Error<R> e) throw new IllegalStateException(e.message());
        return ((Success<R>) this).value();
    }

    default boolean isSuccess() {
        return this instanceof Success;
    }

    default boolean isError() {
        return this instanceof Error;
    }

    record Success<R>(R value) implements DataResult<R> {
    }

    record Error<R>(Supplier<String> messageSupplier) implements DataResult<R> {
        public String message() {
            return messageSupplier.get();
        }

        @Override
        public String toString() {
            return "DataResult.Error[" + message() + "]";
        }
    }
}
