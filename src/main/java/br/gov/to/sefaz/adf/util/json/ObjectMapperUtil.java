package br.gov.to.sefaz.adf.util.json;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

public final class ObjectMapperUtil {

    private ObjectMapperUtil() {
    }

    /**
     * Mapper for the WS-ECF's JSON and the configuration files, with java.time values (LocalDate,
     * LocalDateTime) read and written as ISO strings.
     */
    public static ObjectMapper createObjectMapper() {
        ObjectMapper mapper = new ObjectMapper();
        mapper.registerModule(new JavaTimeModule());
        mapper.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
        return mapper;
    }
}
