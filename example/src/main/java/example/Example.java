package example;

import static sk.elnevo.util.json.JsonUtils.JSON;

import java.io.IOException;
import java.util.List;

import com.fasterxml.jackson.databind.ObjectMapper;

import sk.elnevo.util.CollectionUtils;
import sk.elnevo.util.ObjectUtils;
import sk.elnevo.util.RethrowUtilsKt;
import sk.elnevo.util.Try;
import sk.elnevo.util.json.JsonUtils;

/**
 * A caller of the five parts: each is used once on input made here, and what comes back is printed.
 */
public class Example {

  record Person(String name) {}

  public static void main(String[] args) throws Exception {
    // 001_util: a checked exception comes out wrapped in a RuntimeException
    try {
      RethrowUtilsKt.rethrowChecked(() -> {
        throw new IOException("disk is gone");
      });
    } catch (RuntimeException e) {
      System.out.println("001 rethrowChecked: " + e.getClass().getSimpleName() + " caused by " + e.getCause());
    }

    // 002_util: group words by their first letter, split numbers into chunks
    var words = List.of("apple", "banana", "avocado", "cherry", "blueberry");
    CollectionUtils.grouped(words, w -> w.charAt(0)).forEach((letter, group) -> System.out.println("002 grouped " + letter + ": " + group));
    System.out.println("002 ranges(1, 7, 3): " + CollectionUtils.ranges(1L, 7L, 3L));

    // 003_util: null-safe navigation
    System.out.println("003 nn: " + ObjectUtils.nn(new Person("Ann"), Person::name) + ", " + ObjectUtils.nn((Person) null, Person::name));

    // 004_util: a parse that fails and one that succeeds
    Try<Integer, Throwable> bad = Try.runTry(() -> Integer.parseInt("forty"));
    Try<Integer, Throwable> good = Try.runTry(() -> Integer.parseInt("41"));
    System.out.println("004 runTry: " + bad.getOrElse(-1) + " (" + bad.error().getMessage() + "), " + good.map(i -> i + 1).getOrElse(-1));

    // 005_json: select in a tree, build JSON with the template processor
    var om = new ObjectMapper();
    var tree = om.readTree("{\"users\": [{\"name\": \"Ann\", \"admin\": false}, {\"name\": \"Bob\", \"admin\": true}]}");
    System.out.println("005 select: admin is " + JsonUtils.toText(tree, "users", JsonUtils.first(u -> u.get("admin").asBoolean()), "name"));
    var name = "Eve \"the admin\"";
    System.out.println("005 JSON: " + JSON(om)."""
        {"name": \{name}, "tags": \{List.of("a", "b")}, "boss": \{null}}""");
  }
}
