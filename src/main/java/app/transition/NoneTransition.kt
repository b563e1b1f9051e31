package app.transition

import lifecycle.owner.f_2
import lifecycle.owner.j_2
import lifecycle.owner.n_2

/** A [Transition2] that sets the result without animating. */
object NoneTransition : Transition2 {

    override suspend fun transition(target: ImageTransitionTarget, result: j_2) {
        // Sets the result at once. Results other than f_2 or n_2 leave the target unchanged.
        when (result) {
            is f_2 -> target.c(result.a())
            is n_2 -> target.b(result.a)
        }
    }

    override fun toString(): String = "coil.transition.NoneTransition"
}
