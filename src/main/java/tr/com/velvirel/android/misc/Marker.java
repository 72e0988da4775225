package tr.com.velvirel.android.misc;

public class Marker {
}
