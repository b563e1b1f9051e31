package adapter;

public class PathAdapter {
}
