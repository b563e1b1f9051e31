package app.background;

public class BackgroundTransform {
}
