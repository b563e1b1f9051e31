package com.fenvaro.lib.photos.editor;

public class EditorBridge {
}
