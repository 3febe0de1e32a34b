package app.data;

public class BareMarker {
}
