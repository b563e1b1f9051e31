package app.camera.prefs

/** A stored boolean preference as a flow, under the name the camera screen uses for it. */
typealias BooleanPreferenceFlow = BooleanFlowMapper
