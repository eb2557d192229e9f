/*
 * Parses a JSON string into a map from device type name to an ordered list of value mappings; each
 * element's "type" property selects DefaultValue, Delete or Merge. The nested configuration class
 * holds Jackson mix-ins that attach the type information and constructor bindings to the mapping
 * classes. mappings() reparses the string each time it is called and removes null elements from
 * every list. On any exception it hands the exception to the consumer and returns an empty map.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.value.provider;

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

import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.value.DefaultValueMapping;
import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.value.DeleteValueMapping;
import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.value.MergeValueMapping;
import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.value.ValueMapping;

/**
 * A provider of {@link ValueMapping} objects from Json.
 */
public class JsonValueMappingsProvider implements ValueMappingsProvider {

    /**
     * The json.
     */
    private final String json;

    /**
     * An exception consumer.
     */
    private final Consumer<Exception> exceptionConsumer;

    /**
     * Constructor.
     *
     * @param json              The Json.
     * @param exceptionConsumer The exception consumer.
     */
    public JsonValueMappingsProvider(final String json,
                                     final Consumer<Exception> exceptionConsumer) {

        this.json = json;
        this.exceptionConsumer = exceptionConsumer;
    }

    /**
     * One element that fails to deserialize anywhere in the document discards every mapping,
     * because the whole result is replaced by the empty map.
     */
    @Override
    public Map<String, List<ValueMapping>> mappings() {

        try {
            // Elements whose "type" is missing or not among DefaultValue, Delete and Merge are
            // returned as null, since the mix-in's default implementation is Void.
            final Map<String, List<ValueMapping>> stringListMap = parse(json);
            return removeNullMappings(stringListMap);
        } catch (final Exception e) {
            // The exception is not logged here. What happens to it depends wholly on the consumer
            // given to the constructor.
            exceptionConsumer.accept(e);
            return Collections.emptyMap();
        }
    }

    /**
     * Deserializes the Json into {@link ValueMapping} objects.
     *
     * @param json The Json.
     * @return The parsed {@link ValueMapping} objects.
     * @throws JsonProcessingException If the parsing fails.
     */
    @SuppressWarnings("unchecked")
    private Map<String, List<ValueMapping>> parse(final String json)
            throws JsonProcessingException {
        // TypeFactory builds the type because the nested generic Map<String, List<ValueMapping>>
        // cannot be written as a class literal. FAIL_ON_UNKNOWN_PROPERTIES is off, so an extra key
        // such as "to" on a DefaultValue entry is ignored instead of failing the parse. A new
        // ObjectMapper with these mix-ins is configured on each call.
        return (Map<String, List<ValueMapping>>)
                new ObjectMapper()
                        .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
                        .addMixIn(ValueMapping.class,
                                  JsonValueMappingsProvider.JacksonConfiguration.ValueMappingMixin.class)
                        .addMixIn(DefaultValueMapping.class,
                                  JsonValueMappingsProvider.JacksonConfiguration.DefaultValueMappingMixin.class)
                        .addMixIn(DeleteValueMapping.class,
                                  JsonValueMappingsProvider.JacksonConfiguration.DeleteValueMappingMixin.class)
                        .addMixIn(MergeValueMapping.class,
                                  JsonValueMappingsProvider.JacksonConfiguration.MergeValueMappingMixin.class)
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
                                                                                                  ValueMapping
                                                                                                          .class)));
    }

    /**
     * Removes null objects from the lists of the map.
     *
     * @param stringListMap The map to clean.
     * @return The cleaned map.
     */
    private Map<String, List<ValueMapping>> removeNullMappings(final Map<String,
            List<ValueMapping>> stringListMap) {

        // Each parsed entry is changed through setValue inside peek, then the entries are
        // collected into a fresh map. For example {"T":[null, Delete]} yields {"T":[Delete]}. A
        // key mapped to JSON null throws a NullPointerException here, which mappings() catches.
        return stringListMap.entrySet().stream().peek(entry -> entry.setValue(entry.getValue()
                                                                                      .stream()
                                                                                      .filter(Objects::nonNull)
                                                                                      .collect(Collectors.toList())))
                            .collect(Collectors.toMap(Map.Entry::getKey,
                                                      Map.Entry::getValue));
    }

    /**
     * {@link ValueMapping} Jackson configuration.
     */
    private static final class JacksonConfiguration {

        /**
         * Registered for ValueMapping so that Jackson reads "type" to choose the subclass. With
         * Void as the default, an unresolvable type becomes a null element.
         */
        @SuppressWarnings("UnusedDeclaration")
        @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type", defaultImpl = Void.class)
        @JsonSubTypes({
                              @JsonSubTypes.Type(value = DefaultValueMapping.class, name = "DefaultValue"),
                              @JsonSubTypes.Type(value = DeleteValueMapping.class, name = "Delete"),
                              @JsonSubTypes.Type(value = MergeValueMapping.class, name = "Merge")})
        private static final class ValueMappingMixin {

        }

        @SuppressWarnings("UnusedDeclaration")
        private static final class DefaultValueMappingMixin {
            /**
             * Binds "match" and "value" to the DefaultValueMapping constructor that takes two
             * Strings. The annotations apply only if the mix-in constructor's parameter types
             * match that constructor.
             */
            @JsonCreator
            public DefaultValueMappingMixin(@JsonProperty("match") final String match,
                                            @JsonProperty("value") final String value) {

            }
        }

        @SuppressWarnings("UnusedDeclaration")
        private static final class DeleteValueMappingMixin {
            /**
             * A Delete entry needs only "match", as in {"type":"Delete","match":"a"}, bound to the
             * single-String DeleteValueMapping constructor.
             */
            @JsonCreator
            public DeleteValueMappingMixin(@JsonProperty("match") final String match) {

            }
        }

        @SuppressWarnings("UnusedDeclaration")
        private static final class MergeValueMappingMixin {
            /**
             * A Merge entry takes "match" as a JSON array plus "separator" and "to" strings, bound
             * in that order to a MergeValueMapping constructor with parameter types List<String>,
             * String, String.
             */
            @JsonCreator
            public MergeValueMappingMixin(@JsonProperty("match") final List<String> match,
                                          @JsonProperty("separator") final String separator,
                                          @JsonProperty("to") final String to) {

            }
        }

    }
}
