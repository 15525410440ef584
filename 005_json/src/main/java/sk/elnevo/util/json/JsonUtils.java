package sk.elnevo.util.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.StreamReadConstraints;
import com.fasterxml.jackson.core.io.JsonStringEncoder;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.IOException;
import java.util.Collection;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import org.jetbrains.annotations.Nullable;

/**
 * Utility methods for jackson objectmapper
 */
public interface JsonUtils {
    /**
     * Select child of provided object
     * <pre>
     * To select key by string key, use keyName
     * To select array element by index, use i=1
     * To select first array element that whose fields match given selectors, use first(f -&gt; f.isX() &amp;&amp; f.get("y").isTextual(), etc)
     * </pre>
     * @param j initial json node
     * @param selectors selectors of path to use
     * @return selected json node
     */
    @SuppressWarnings({"DataFlowIssue", "unchecked"})
    @Nullable
    static JsonNode select(@Nullable JsonNode j, Object... selectors) {
        if (j == null)
            return null;
        var n = j;
        // Once n becomes null every later selector keeps it null, so a missing step anywhere
        // yields null. Selectors of any other type leave n unchanged.
        for (var selector : selectors) {
            if (selector instanceof String s)
                n = n == null ? null : n.get(s);
            if (selector instanceof Integer i)
                n = n == null ? null : n.get(i);
            if (selector instanceof JsonNodeFirst first)
                n = n == null ? null : streamOfChildren(n).filter(first.test).findFirst().orElse(null);
        }
        return n;
    }

    /**
     * Select TextNode from provided object
     * <pre>
     * To select key by string key, use keyName
     * To select array element by index, use i=1
     * To select first array element that whose fields match given selectors, use first(f -&gt; f.isX() &amp;&amp; f.get("y").isTextual(), etc)
     * </pre>
     * @param j initial json node
     * @param selectors selectors of path to use
     * @return provided TextNode value or null, if not found or if JsonNode found is not TextNode
     */
    @Nullable
    static String toText(@Nullable JsonNode j, Object... selectors) {
        var n = select(j, selectors);
        if (n == null)
            return null;
        // Only a TextNode counts: a number such as 12 gives null here, not "12".
        if (n instanceof TextNode t)
            return t.asText();
        return null;
    }

    /**
     * Coerce given JsonNode to TextNode
     * @param j json node to be coerced
     * @param or value to return if coercion is impossible
     * @return defined value
     */
    static String toTextOr(@Nullable JsonNode j, String or) {
        if (j == null)
            return or;
        if (j instanceof TextNode t)
            return t.asText(or);
        return or;
    }

    /**
     * Select node from provided object and convert it to Integer
     * <pre>
     * To select key by string key, use keyName
     * To select array element by index, use i=1
     * To select first array element that whose fields match given selectors, use first(f -&gt; f.isX() &amp;&amp; f.get("y").isTextual(), etc)
     * </pre>
     * @param j initial json node
     * @param selectors selectors of path to use
     * @return converted value or null, if not found or if JsonNode found is NullNode
     */
    @Nullable
    static Integer toInt(@Nullable JsonNode j, Object... selectors) {
        var n = select(j, selectors);
        if (n == null || n instanceof NullNode)
            return null;
        // Values that cannot be converted give 0, and decimals are truncated, e.g. 3.9 gives 3.
        return n.asInt();
    }

    /**
     * Coerce given JsonNode to Integer
     * @param j json node to be coerced
     * @param or value to return if coercion is impossible
     * @return defined value
     */
    static Integer toIntOr(@Nullable JsonNode j, Integer or) {
        // Without the NullNode check asInt(or) would answer 0 for a JSON null instead of or. The
        // Integer or is unboxed here, so it must be non-null whenever j is neither null nor a
        // NullNode.
        return j == null || j instanceof NullNode ? or : j.asInt(or);
    }

    /**
     * Select node from provided object and convert it to Long
     * <pre>
     * To select key by string key, use keyName
     * To select array element by index, use i=1
     * To select first array element that whose fields match given selectors, use first(f -&gt; f.isX() &amp;&amp; f.get("y").isTextual(), etc)
     * </pre>
     * @param j initial json node
     * @param selectors selectors of path to use
     * @return converted value or null, if not found or if JsonNode found is NullNode
     */
    @Nullable
    static Long toLong(@Nullable JsonNode j, Object... selectors) {
        var n = select(j, selectors);
        if (n == null || n instanceof NullNode)
            return null;
        return n.asLong();
    }

    /**
     * Coerce given JsonNode to Long
     * @param j json node to be coerced
     * @param or value to return if coercion is impossible
     * @return defined value
     */
    static Long toLongOr(@Nullable JsonNode j, Long or) {
        // The NullNode check keeps a JSON null returning or rather than 0. The Long or is unboxed,
        // so it must be non-null unless j is null or a NullNode.
        return j == null || j instanceof NullNode ? or : j.asLong(or);
    }

    /**
     * Select node from provided object and convert it to Boolean
     * <pre>
     * To select key by string key, use keyName
     * To select array element by index, use i=1
     * To select first array element that whose fields match given selectors, use first(f -&gt; f.isX() &amp;&amp; f.get("y").isTextual(), etc)
     * </pre>
     * @param j initial json node
     * @param selectors selectors of path to use
     * @return converted value or null, if not found or if JsonNode found is NullNode
     */
    @Nullable
    static Boolean toBool(@Nullable JsonNode j, Object... selectors) {
        var n = select(j, selectors);
        if (n == null || n instanceof NullNode)
            return null;
        // Non-convertible values give false; true, the text "true" and non-zero numbers give true.
        return n.asBoolean();
    }

    /**
     * Coerce given JsonNode to Boolean
     * @param j json node to be coerced
     * @param or value to return if coercion is impossible
     * @return defined value
     */
    static Boolean toBoolOr(@Nullable JsonNode j, Boolean or) {
        // The Boolean or is unboxed, so it must be non-null unless j is null or a NullNode.
        return j == null || j instanceof NullNode ? or : j.asBoolean(or);
    }

    /**
     * Select node from provided object and convert it to Double
     * <pre>
     * To select key by string key, use keyName
     * To select array element by index, use i=1
     * To select first array element that whose fields match given selectors, use first(f -&gt; f.isX() &amp;&amp; f.get("y").isTextual(), etc)
     * </pre>
     * @param j initial json node
     * @param selectors selectors of path to use
     * @return converted value or null, if not found or if JsonNode found is NullNode
     */
    @Nullable
    static Double toDouble(@Nullable JsonNode j, Object... selectors) {
        var n = select(j, selectors);
        if (n == null || n instanceof NullNode)
            return null;
        return n.asDouble();
    }

    /**
     * Coerce given JsonNode to Double
     * @param j json node to be coerced
     * @param or value to return if coercion is impossible
     * @return defined value
     */
    static Double toDoubleOr(@Nullable JsonNode j, Double or) {
        // The NullNode check keeps a JSON null returning or rather than 0.0. The Double or is
        // unboxed, so it must be non-null unless j is null or a NullNode.
        return j == null || j instanceof NullNode ? or : j.asDouble(or);
    }

    /**
     * Selector is used for choosing first array element that match provided criteria
     */
    static JsonNodeFirst first(Predicate<JsonNode> test) {
        return new JsonNodeFirst(test);
    }

    /**
     * Selector is used for choosing first array element that match provided criteria
     * @param test selector to choose from array
     */
    record JsonNodeFirst(Predicate<JsonNode> test) {

    }

    /**
     * Escape the text for JSON output (but do not put it inside quotes "")
     */
    static String jsonEscape(Object text) {
        var sb = new StringBuilder();
        // text must not be null, as toString is called on it.
        JsonStringEncoder.getInstance().quoteAsString(text.toString(), sb);
        return sb.toString();
    }

    /**
     * Escape the text for JSON output and put the text in quotes
     */
    static String jsonQuote(Object text) {
        return "\"" + jsonEscape(text) + "\"";
    }

    /**
     * Build-in string template processor used for creation of non-quoted raw values
     * <pre>
     *     Map data = Map.of("n", 1, "flag", true);
     *     JSON."""
     *     {
     *         "some": {
     *             "other":[],
     *             "json":[
     *                 \{data},
     *                 \{data}
     *             ]
     *         },
     *         "here": \{data},
     *         "here_enum": \{
     *             List.of(
     *                 data,
     *                 data
     *             )
     *         }
     *     }
     * """;
     * </pre>
     */
    static StringTemplate.Processor<String, RuntimeException> JSON(ObjectMapper om) {
        return StringTemplate.Processor.of(template -> {
            var json = StringTemplate.of(template.fragments(), template.values().stream().map(a -> switch (a) {
                // A null value becomes the JSON literal null; without this case the switch would
                // throw.
                case null -> "null";
                case Raw raw -> raw.value;
                // An empty collection also matches, since allMatch is true on no elements, and
                // yields "[]". A collection mixing Raw and other values goes to the mapper as a
                // whole, so its Raw elements are not inserted verbatim.
                case Collection<?> c when c.stream().allMatch(e -> e instanceof Raw) -> c.stream().map(e -> ((Raw) e).value).collect(Collectors.joining(",", "[", "]"));
                default -> {
                    try {
                        // Strings are serialized with their quotes, so a plain String value lands
                        // as a JSON string, not as raw text.
                        yield om.writeValueAsString(a);
                    } catch (JsonProcessingException e) {
                        throw new RuntimeException("Conversion error", e);
                    }
                }
            }).toList()).interpolate().trim();
            // The whole trimmed output is validated after interpolation, not each inserted value,
            // so broken Raw text is caught here.
            if (!isJson(json, om))
                throw new RuntimeException("Invalid json=" + json);
            return json;
        });
    }

    /**
     * Advanced settings to be used by standard JSON template processor.
     * Escape the value for JSON but do not put it inside quotes
     */
    @SuppressWarnings("unused")
    static Raw rawEscaped(String value) {
        return new Raw(jsonEscape(value));
    }

    /**
     * Advanced settings to be used by standard JSON template processor.
     * Process value as an raw JSON (i.e. do nothing with quotes)
     */
    static Raw raw(String value) {
        return new Raw(value);
    }

    /**
     * Raw string placeholding for template replacement
     * @param value value
     */
    record Raw(String value) {}

    /**
     * Create a stream from the children on given node
     * @param j initial node
     * @return stream of children
     */
    static Stream<JsonNode> streamOfChildren(JsonNode j) {
        // The stream is sequential and holds the same order as the node's iteration.
        return StreamSupport.stream(j.spliterator(), false);
    }

    /**
     * Validates given JSON - should have valid json contents it's root element
     * @param json json to be validated
     * @return result of validation
     */
    static boolean isJson(String json, ObjectMapper om) {
        // readTree does not throw on blank input, so without this check an empty or
        // whitespace-only string would pass.
        if (json.isBlank())
            return false;
        try {
            om.readTree(json);
            return true;
        } catch (IOException ignored) {
        }
        return false;
    }

    /**
     * Disable the limits of object mapper
     * @param om object mapper to disable
     */
    static void disableObjectMapperLimits(ObjectMapper om) {
        // This replaces the constraints on the mapper's factory, so every later read through that
        // factory is unlimited.
        om.getFactory().setStreamReadConstraints(StreamReadConstraints.builder()
                .maxDocumentLength(Integer.MAX_VALUE)
                .maxNestingDepth(Integer.MAX_VALUE)
                .maxNumberLength(Integer.MAX_VALUE)
                .maxNameLength(Integer.MAX_VALUE)
                .maxStringLength(Integer.MAX_VALUE)
                .build());
    }
}
