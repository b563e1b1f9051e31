package model;

public class CutoutShape {
}
