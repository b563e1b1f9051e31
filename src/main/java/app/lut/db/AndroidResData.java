package app.lut.db;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Base of the entries AndroidResDataInflater builds from XML (context and attributes), or that the
 * catalogue and the database build from fields (both null).
 */
public abstract class AndroidResData {
    public AndroidResData(Context context, AttributeSet attrs) {
    }
}
