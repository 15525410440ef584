/*
 * Holds an outcome that is either a success value (Ok) or an error value (Er). Callers branch with
 * isOk/isEr or the chainable ifSuccess/ifError hooks, and use map/mapError to transform only the
 * matching side while the other passes through. Values come out through getOrThrow, which result()
 * delegates to, or through the getOrElse variants with a fallback. Static helpers wrap a throwing
 * block in a Try and collapse a list of Try values into one.
 */
package sk.elnevo.util;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

public sealed interface Try<R, E> permits Try.Er, Try.Ok {

	record Ok<R, E>(R value) implements Try<R, E> {}

	record Er<R, E>(E value) implements Try<R, E> {}

	@SuppressWarnings("serial")
	final class Tries<R, E> extends ArrayList<Try<R, E>> {}

	@SuppressWarnings("serial")
	final class Oks<R> extends ArrayList<R> {}

	@SuppressWarnings("serial")
	final class Ers<E> extends ArrayList<E> {}

	default boolean isOk() {
		return this instanceof Try.Ok;
	}

	default boolean isEr() {
		return this instanceof Try.Er;
	}

	/**
	 * Same as getOrThrow(): on an Er this goes to RethrowUtilsKt.fail instead of returning a
	 * value.
	 */
	default R result() {
		return getOrThrow();
	}

	/**
	 * Mirror of result(): an Ok has no error, so this delegates to fail rather than returning
	 * null.
	 */
	default E error() {
		return switch (this) {
			case Try.Er(var s) -> {
				yield s;
			}
			case Try.Ok(var r) -> {
				yield RethrowUtilsKt.fail("No error defined for " + Try.Ok.class.getSimpleName() + ".");
			}
		};
	}

	default Try<R, E> ifSuccess(Consumer<R> block) {
		if (this instanceof Try.Ok<R, E> s) {
			block.accept(s.value());
		}
		return this;
	}

	default Try<R, E> ifError(Consumer<E> block) {
		if (this instanceof Try.Er<R, E> s) {
			block.accept(s.value);
		}
		return this;
	}

	/**
	 * Runs the block whether this is Ok or Er, then returns this for chaining.
	 */
	default Try<R, E> ifAny(Runnable block) {
		block.run();
		return this;
	}

	default <R2> Try<R2, E> map(Function<R, R2> block) {
		if (this instanceof Try.Ok<R, E> s) {
			return new Ok<>(block.apply(s.value));
		} else {
			// The unchecked cast only relabels the type parameter; an Er holds no R value, so
			// nothing is converted.
			@SuppressWarnings("unchecked")
			var self = (Try<R2, E>)this;
			return self;
		}
	}

	default <E2> Try<R, E2> mapError(Function<E, E2> block) {
		if (this instanceof Try.Er<R, E> s) {
			return new Er<>(block.apply(s.value));
		} else {
			@SuppressWarnings("unchecked")
			var self = (Try<R, E2>)this;
			return self;
		}
	}

	default R getOrElse(R defaultValue) {
		return isOk() ? result() : defaultValue;
	}

	default R getOrElseGet(Supplier<R> defaultValue) {
		return isOk() ? result() : defaultValue.get();
	}

	@Nullable
	default R getOrElseNull() {
		return isOk() ? result() : null;
	}

	default R getOrThrow() {
		return switch (this) {
			case Try.Er(var s) -> {
				// A Throwable error is passed as the cause, and any other error value is put into
				// the message through its string form.
				yield s instanceof Throwable t ? RethrowUtilsKt.fail("Try is an error", t)
						: RethrowUtilsKt.fail("Try is an error=" + s);
			}
			case Try.Ok(var r) -> {
				yield r;
			}
		};
	}

	/**
	 * For an Er, the throwable built by the caller's function is thrown; for an Ok, the value is
	 * returned.
	 */
	default <ER extends Throwable> R getOrThrow(Function<? super E, ? extends ER> errorSupplier) throws ER {
		return switch (this) {
			case Try.Er<?, E> e -> {
				throw errorSupplier.apply(e.value());
			}
			case Try.Ok<R, ?> o -> {
				yield o.value();
			}
		};
	}

	/**
	 * Errors win: one Er anywhere yields an Er of all errors in order, so [Ok 1, Er "a", Er "b"]
	 * gives Er ["a", "b"] and drops 1; an empty list gives Ok of an empty list.
	 */
	static <R, E> Try<List<R>, List<E>> toFlatTry(List<? extends Try<R, E>> tries) {
		if (tries.stream().anyMatch(it -> it.isEr())) {
			return new Er<>(tries.stream().filter(it -> it.isEr()).map(it -> it.error()).toList());
		} else {
			return new Ok<>(tries.stream().filter(it -> it.isOk()).map(it -> it.result()).toList());
		}
	}

	static Try<Void, Throwable> runTry(ThrowingRunnable block) {
		try {
			block.run();
			// Success carries null because Void has no instances.
			return new Ok<>(null);
		} catch (Throwable e) {
			// Every caught Throwable goes to throwIfFailure first, and it is wrapped as Er only if
			// that call returns.
			RethrowUtilsKt.throwIfFailure(e);
			return new Er<>(e);
		}
	}

	static <T> Try<T, Throwable> runTry(ThrowingSupplier<T> block) {
		try {
			return new Ok<>(block.get());
		} catch (Throwable e) {
			RethrowUtilsKt.throwIfFailure(e);
			return new Er<>(e);
		}
	}
}
