/*
 * Enumerates three tab bar parts: the tabs, a divider and an indicator.
 */
package app.camera.ui2

enum class TabBarPart {
    Tabs, Divider, Indicator
}
