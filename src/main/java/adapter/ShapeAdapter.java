package adapter;

public class ShapeAdapter {
}
