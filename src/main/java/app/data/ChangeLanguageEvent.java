/*
 * Carries no data; an instance means nothing beyond its class.
 */
package app.data;

public class ChangeLanguageEvent {
}
