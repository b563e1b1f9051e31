package app.serial;

import serialization.SerializeContext;
import serialization.ValueSerializer;

import java.lang.reflect.Type;

import springfox.documentation.spring.web.json.Json;

public class JsonSerializer implements ValueSerializer {
    public static final JsonSerializer INSTANCE = new JsonSerializer();
    @Override
    public void serialize(SerializeContext serializer, Object outPojo, Object fieldName, Type fieldType, int features) {
        // The value must be a Json, or the cast throws ClassCastException. Its value() string is
        // written as-is, with no encoding added here.
        Json json = (Json) outPojo;
        serializer.out.write(json.value());
    }
}
