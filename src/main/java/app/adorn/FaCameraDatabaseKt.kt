/*
 * Gives every Context faCameraDb; the one top-level provider makes all contexts share a database.
 */
package app.adorn

import android.content.Context
import com.fenvaro.camera.fa.data.FaCameraDatabase

val Context.faCameraDb: FaCameraDatabase by AdornDatabaseProvider()
