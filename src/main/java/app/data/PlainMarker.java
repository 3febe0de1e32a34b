package app.data;

public class PlainMarker {
}
