/*
 * Semantics block that stores the given measurer on each scope it is applied to.
 */
package app.camera.ui2

import l2.MeasurerSemantics
import l2.Measurer
import r1.SemanticsScope

class SemanticsMeasurerAction(val measurer: Measurer) :
    (SemanticsScope) -> Unit {
    override fun invoke(scope: SemanticsScope) {
        MeasurerSemantics.set(scope, measurer)
    }
}
