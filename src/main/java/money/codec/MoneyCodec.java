/*
 * Converts Moneta Money values to and from fastjson objects of the form {"numberStripped": amount,
 * "currency": code}. write emits the currency as its code string, and deserialze accepts that
 * string form or a nested object with a currencyCode field, so written values read back. The
 * shared instance can be registered for both directions.
 */
package money.codec;

import com.alibaba.fastjson.serializer.SerializeWriter;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;

import java.lang.reflect.Type;
import java.math.BigDecimal;

import javax.money.Monetary;

import org.javamoney.moneta.Money;

import com.alibaba.fastjson.JSONObject;

import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;

public class MoneyCodec implements ObjectSerializer, ObjectDeserializer {

    public final static MoneyCodec instance = new MoneyCodec();


    @SuppressWarnings("unchecked")
    @Override
    public <T> T deserialze(com.alibaba.fastjson.parser.DefaultJSONParser parser, Type type, Object fieldName) {
        JSONObject jsonObject = parser.parseObject();

        String currencyCode = null;
        Object currency = jsonObject.get("currency");
        if (currency instanceof JSONObject) {
            currencyCode = ((JSONObject) currency).getString("currencyCode");
        } else if (currency instanceof String) {
            currencyCode = (String) currency;
        }
        Object numberStripped = jsonObject.get("numberStripped");

        // Only a numeric amount is accepted; a missing or other-typed amount throws.
        if (numberStripped instanceof Number) {
            // A non-BigDecimal Number goes through its string form, so an Integer 12 becomes
            // BigDecimal 12 and a Double 0.1 becomes exactly 0.1 rather than its binary expansion.
            BigDecimal amount = numberStripped instanceof BigDecimal
                    ? (BigDecimal) numberStripped
                    : new BigDecimal(numberStripped.toString());
            return (T) org.javamoney.moneta.Money.of(amount,
                    Monetary.getCurrency(currencyCode));
        }

        throw new UnsupportedOperationException();
    }

    @Override
    public int getFastMatchToken() {
        return 0;
    }
    @Override
    public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType, int features) {
        Money money = (Money) object;

        // A null value is written as JSON null, with no object braces.
        if (money == null) {
            serializer.writeNull();
            return;
        }

        SerializeWriter out = serializer.out;
        BigDecimal numberStripped = money.getNumberStripped();

        out.write('{');

        out.writeFieldName("numberStripped");
        if (numberStripped == null) {
            out.write("null");
        } else {
            int scale = numberStripped.scale();
            String amountText;
            // Plain notation is used only with WriteBigDecimalAsPlain and a scale from -100 to 99;
            // for example 1E+3 (scale -3) prints as 1000 with the feature and as 1E+3 without it,
            // and an extreme scale keeps exponent form so the text cannot grow to hundreds of
            // digits.
            if (out.isEnabled(
                    SerializerFeature.WriteBigDecimalAsPlain)
                    && scale >= -100
                    && scale < 100
            ) {
                amountText = numberStripped.toPlainString();
            } else {
                amountText = numberStripped.toString();
            }
            out.write(amountText);
        }
        // Writes the comma, the currency field name and the code as a JSON string.
        out.writeFieldValue(',', "currency", money.getCurrency().getCurrencyCode());
        out.write('}');
    }

}
