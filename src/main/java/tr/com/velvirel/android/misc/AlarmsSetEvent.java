/*
 * Empty class with no fields or methods; only its type identifies it.
 */
package tr.com.velvirel.android.misc;

public class AlarmsSetEvent {
}
