package adapter;

public class StorageAdapter {
}
