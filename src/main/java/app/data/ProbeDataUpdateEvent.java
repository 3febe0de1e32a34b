/*
 * Empty class: only the type of an instance carries meaning.
 */
package app.data;

public class ProbeDataUpdateEvent {
}
