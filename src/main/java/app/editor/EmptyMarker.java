/*
 * Declares no members, so implementing it adds no methods.
 */
package app.editor;

public interface EmptyMarker {
}
