/*
 * Declares a Callable whose value parameters are an ordered list of Callables.
 */
package descriptors

interface ParametersHolder : Callable {
    val valueParameters: List<Callable>
}
