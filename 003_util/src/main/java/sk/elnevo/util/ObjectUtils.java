/*
 * Null-guarded helpers in which each static method runs a getter, consumer or mapper only on a
 * non-null object, otherwise returning null or a fallback.
 */
package sk.elnevo.util;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ObjectUtils {

  @Contract("null, _ -> null")
  static <T, R> @Nullable R nn(@Nullable T object, @NotNull Function<? super @NotNull T, ? extends R> getter) {
    if (object == null) return null;
    return getter.apply(object);
  }

  @Contract("null, _, _ -> null")
  static <T, R> @Nullable R nn(@Nullable T object, @NotNull Function<? super @NotNull T, ? extends R> getter1, @NotNull Function<? super @NotNull T, ? extends R> getter2) {
    // The second getter runs only when the first yields null, so if getter1 gives null and getter2
    // gives "x", the result is "x".
    if (object == null) return null;
    var r1 = getter1.apply(object);
    if (r1 != null) return r1;
    return getter2.apply(object);
  }

  /**
   * The supplier runs when the object is null or getter1 returns null, so a null object can still
   * yield a non-null result.
   */
  static <T, R> @Nullable R nnOr(@Nullable T object, @NotNull Function<? super @NotNull T, ? extends R> getter1, @NotNull Supplier<? extends R> or) {
    if (object != null) {
      var r1 = getter1.apply(object);
      if (r1 != null) return r1;
    }
    return or.get();
  }

  @Contract("!null, _ -> !null; null, _ -> null")
  static <T> T doWith(T object, @NotNull Consumer<? super @NotNull T> block) {
    if (object != null) block.accept(object);
    return object;
  }

  @Contract("null, _ -> null")
  static <T, R> R mapWith(T object, @NotNull Function<? super @NotNull T, ? extends R> block) {
    return object != null ? block.apply(object) : null;
  }

}
