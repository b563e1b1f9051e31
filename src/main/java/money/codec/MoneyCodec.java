package money.codec;

import a7.e1_2;
import a7.f1_2;
import a7.j0_2;
import a7.u0_2;

import java.lang.reflect.Type;
import java.math.BigDecimal;

import javax.money.Monetary;

import org.javamoney.moneta.Money;

import v6.e_2;

import z6.s_2;

/**
 * Reads and writes Money as an object with numberStripped and currency fields.
 */
public class MoneyCodec implements u0_2, s_2 {

    public final static MoneyCodec a = new MoneyCodec();


    @SuppressWarnings("unchecked")
    @Override
    public <T> T e(y6.a_2 parser, Type type, Object fieldName) {
        e_2 jsonObject = parser.P();

        String currencyCode = null;
        Object currency = jsonObject.get("currency");
        // The currency may be an object holding currencyCode or a bare string. Anything else
        // leaves the code null.
        if (currency instanceof e_2) {
            currencyCode = ((e_2) currency).getString("currencyCode");
        } else if (currency instanceof String) {
            currencyCode = (String) currency;
        }
        Object numberStripped = jsonObject.get("numberStripped");

        // Only a BigDecimal amount is accepted; a missing or other-typed amount throws.
        if (numberStripped instanceof BigDecimal) {
            return (T) org.javamoney.moneta.Money.of((BigDecimal) numberStripped,
                    Monetary.getCurrency(currencyCode));
        }

        throw new UnsupportedOperationException();
    }

    @Override
    public int d() {
        return 0;
    }
    @Override
    public void b(j0_2 serializer, Object object, Object fieldName, Type fieldType, int features) {
        Money money = (Money) object;

        if (money == null) {
            serializer.v();
            return;
        }

        e1_2 out = serializer.j;
        BigDecimal numberStripped = money.getNumberStripped();

        out.write('{');

        out.u("numberStripped");
        if (numberStripped == null) {
            out.write("null");
        } else {
            int scale = numberStripped.scale();
            String str;
            // Plain notation needs the feature and a scale from -100 to 99. For example, 1E+3
            // (scale -3) prints as 1000, while extreme scales keep exponent form.
            if (out.l(
                    f1_2.WriteBigDecimalAsPlain)
                    && scale >= -100
                    && scale < 100
            ) {
                str = numberStripped.toPlainString();
            } else {
                str = numberStripped.toString();
            }
            out.write(str);
        }
        // The currency goes out as a bare code string, which the reader's String branch accepts.
        out.A(',', "currency", money.getCurrency().getCurrencyCode());
        out.write('}');
    }

}
