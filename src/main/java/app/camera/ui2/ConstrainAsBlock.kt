package app.camera.ui2

/**
 * A single shared instance, so every use passes the same function object.
 */
internal object ConstrainAsBlock : (l2.b_2) -> Unit {
    override fun invoke(ref: l2.b_2) {
        ref.a(ref.c_4)
    }
}
