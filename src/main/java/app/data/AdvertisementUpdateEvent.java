/*
 * Has no fields or methods, so an instance conveys nothing beyond its type.
 */
package app.data;

public class AdvertisementUpdateEvent {
}
