/*
 * Binder interface type that declares no methods beyond those of IInterface.
 */
package app.di;

import android.os.IInterface;

public interface AdServiceInterface extends IInterface {
}
