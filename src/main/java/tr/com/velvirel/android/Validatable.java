package tr.com.velvirel.android;

public interface Validatable {
    boolean isValid();
}
