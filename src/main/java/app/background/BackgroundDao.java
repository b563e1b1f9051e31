package app.background;

public interface BackgroundDao {
}
