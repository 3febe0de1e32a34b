/*
 * No state at all, so instances differ only by their type.
 */
package app.data;

public class StatusUpdateEvent {
}
