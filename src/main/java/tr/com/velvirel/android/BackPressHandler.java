/*
 * Declares one method, handleBackPress, which returns a boolean about a back press.
 */
package tr.com.velvirel.android;

public interface BackPressHandler {
    boolean handleBackPress();
}
