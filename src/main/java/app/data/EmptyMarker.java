package app.data;

public class EmptyMarker {
}
