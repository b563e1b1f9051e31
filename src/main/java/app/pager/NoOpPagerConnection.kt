/*
 * Implements CaptureImageListener. The FilterFragment argument is a plain constructor parameter
 * and is not kept as a property.
 */
package app.pager

class NoOpPagerConnection(
    filterFragment: FilterFragment
) : CaptureImageListener
