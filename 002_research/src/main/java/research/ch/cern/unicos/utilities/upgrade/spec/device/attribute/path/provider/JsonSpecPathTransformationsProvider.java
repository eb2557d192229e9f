/*
 * Reads a JSON document that maps device type names to ordered lists of spec path transformations,
 * and returns it as a map. Each list element carries a "type" property that selects Simple,
 * Wildcard or Merge. The Jackson mix-ins declared below supply that type information and the
 * constructor bindings, so the transformation classes need no Jackson annotations of their own.
 * transformations() parses the stored string on every call and drops null list elements; any
 * exception is handed to the consumer and an empty map is returned.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.path.provider;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.path.MergeSpecPathTransformation;
import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.path.SimpleSpecPathTransformation;
import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.path.SpecPathTransformation;
import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.path.WildcardSpecPathTransformation;

/**
 * A provider of {@link SpecPathTransformation} objects from Json.
 */
public class JsonSpecPathTransformationsProvider implements SpecPathTransformationsProvider {

    /**
     * The Json.
     */
    private final String json;

    /**
     * An exception consumer.
     */
    private final Consumer<Exception> exceptionConsumer;

    /**
     * Constructor.
     * @param json The Json.
     * @param exceptionConsumer An exception consumer.
     */
    public JsonSpecPathTransformationsProvider(final String json,
                                               final Consumer<Exception> exceptionConsumer) {
        this.json = json;
        this.exceptionConsumer = exceptionConsumer;
    }


    /**
     * No Exception reaches the caller. A parse failure, an element that cannot be deserialized, or
     * a key whose value is JSON null all end in the catch branch below.
     */
    @Override
    public Map<String, List<SpecPathTransformation>> transformations() {
        try {
            // A list element whose "type" is missing or not one of the listed names comes back as
            // null here, because the mix-in sets Void as the default implementation.
            final Map<String, List<SpecPathTransformation>> stringListMap = parse(json);
            return removeNulls(stringListMap);
        } catch(final Exception e){
            // The result is all or nothing: after a failure the caller gets no transformations at
            // all, never a partial map.
            exceptionConsumer.accept(e);
            return Collections.emptyMap();
        }
    }

    /**
     * Deserializes the Json into {@link SpecPathTransformation} objects.
     * @param json The Json.
     * @return The parsed {@link SpecPathTransformation} objects.
     * @throws JsonProcessingException If the parsing process of the Json fails.
     */
    @SuppressWarnings("unchecked")
    private Map<String, List<SpecPathTransformation>> parse(final String json) throws JsonProcessingException {
        // The target type is built through TypeFactory because a class literal cannot express
        // Map<String, List<SpecPathTransformation>>, which is also why the cast is unchecked.
        // Unknown properties are ignored, so {"type":"Simple","match":"a","to":"b","note":"x"}
        // still parses. The mix-ins must be registered before readValue, or Jackson could not pick
        // a class for the SpecPathTransformation interface.
        return (Map<String, List<SpecPathTransformation>>)
                new ObjectMapper()
                        .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
                        .addMixIn(SpecPathTransformation.class, JacksonConfiguration.SpecPathTransformationMixin.class)
                        .addMixIn(SimpleSpecPathTransformation.class,
                                  JacksonConfiguration.SimpleSpecPathTransformationMixin.class)
                        .addMixIn(WildcardSpecPathTransformation.class,
                                  JacksonConfiguration.WildcardSpecPathTransformationMixin.class)
                        .addMixIn(MergeSpecPathTransformation.class,
                                  JacksonConfiguration.MergeSpecPathTransformationMixin.class)
                        .readValue(json,
                                   TypeFactory.defaultInstance().constructMapType(Map.class,
                                                                                  TypeFactory
                                                                                          .defaultInstance()
                                                                                          .constructType(String
                                                                                                                 .class),
                                                                                  TypeFactory
                                                                                          .defaultInstance()
                                                                                          .constructCollectionType(
                                                                                                  List.class,
                                                                                                  SpecPathTransformation
                                                                                                          .class)));
    }

    /**
     * Removes null objects from the lists of the map.
     * @param stringListMap The map to clean.
     * @return The cleaned map.
     */
    private Map<String, List<SpecPathTransformation>> removeNulls(final Map<String,
            List<SpecPathTransformation>> stringListMap) {
        // peek replaces each list in place with a filtered copy that keeps element order, so
        // [null, Simple, null, Merge] becomes [Simple, Merge]. toMap then copies the entries into
        // a new map. A key whose value is JSON null makes getValue().stream() throw, and
        // transformations() catches that.
        return stringListMap.entrySet().stream().peek(entry -> entry.setValue(entry.getValue()
                                                                                      .stream()
                                                                                      .filter(Objects::nonNull)
                                                                                      .collect(Collectors.toList())))
                .collect(Collectors.toMap(Map.Entry::getKey,
                                          Map.Entry::getValue));
    }

    /**
     * {@link SpecPathTransformation} Jackson configuration.
     */
    private static class JacksonConfiguration {

        /**
         * Applied to SpecPathTransformation: the "type" property names the subclass, and an absent
         * or unknown name yields null through the Void default.
         */
        @SuppressWarnings("UnusedDeclaration")
        @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type", defaultImpl = Void.class)
        @JsonSubTypes({
                              // These strings are the exact values the JSON "type" property must
                              // hold.
                              @JsonSubTypes.Type(value = SimpleSpecPathTransformation.class, name = "Simple"),
                              @JsonSubTypes.Type(value = WildcardSpecPathTransformation.class, name = "Wildcard"),
                              @JsonSubTypes.Type(value = MergeSpecPathTransformation.class, name = "Merge")})
        private static class SpecPathTransformationMixin {

        }

        @SuppressWarnings("UnusedDeclaration")
        private static class SimpleSpecPathTransformationMixin {
            /**
             * Jackson copies these annotations onto the SimpleSpecPathTransformation constructor
             * whose parameter types match (String, String), binding "match" and "to" in that
             * order.
             */
            @JsonCreator
            public SimpleSpecPathTransformationMixin(@JsonProperty("match") final String match,
                                                     @JsonProperty("to") final String to) {

            }
        }

        @SuppressWarnings("UnusedDeclaration")
        private static class WildcardSpecPathTransformationMixin {
            /**
             * The same binding applies to WildcardSpecPathTransformation, so a Wildcard entry uses
             * the same "match" and "to" keys as a Simple one.
             */
            @JsonCreator
            public WildcardSpecPathTransformationMixin(@JsonProperty("match") final String match,
                                                       @JsonProperty("to") final String to) {

            }
        }

        @SuppressWarnings("UnusedDeclaration")
        private static class MergeSpecPathTransformationMixin {
            /**
             * Here "match" is a JSON array, as in {"type":"Merge","match":["a","b"],"to":"c"}, and
             * it binds to a List<String> first parameter.
             */
            @JsonCreator
            public MergeSpecPathTransformationMixin(@JsonProperty("match") final List<String> match,
                                                    @JsonProperty("to") final String to) {

            }
        }
    }
}
