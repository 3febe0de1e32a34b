package app.data;

public class BlankMarker {
}
