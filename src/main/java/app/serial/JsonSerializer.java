/*
 * A fastjson serializer for springfox Json values. It writes the wrapped value string straight to
 * the output, unquoted, so the string is embedded as JSON text.
 */
package app.serial;

import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;

import java.lang.reflect.Type;

import springfox.documentation.spring.web.json.Json;

public class JsonSerializer implements ObjectSerializer {
    public static final JsonSerializer INSTANCE = new JsonSerializer();
    @Override
    public void write(JSONSerializer serializer, Object outPojo, Object fieldName, Type fieldType, int features) {
        // Registering this for any non-Json type makes the cast throw ClassCastException.
        Json json = (Json) outPojo;
        serializer.out.write(json.value());
    }
}
