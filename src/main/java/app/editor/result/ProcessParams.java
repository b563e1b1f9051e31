package app.editor.result;

import tasks.EditorTask;

/**
 * Everything a final save needs: the editor snapshot (operationJson), the loader that rebuilds
 * the layers from it, the renderer that draws them at full size, and the save settings.
 */
public class ProcessParams {
    public final GpuModelList saveConfig;
    public String operationJson;
    public LoadError loader;
    public CropRenderer renderer;
    public CropCore session;
    public int maxWidth;
    public int maxHeight;
    public int progress;
    /** The task whose listeners hear the progress. */
    public EditorTask task;

    public ProcessParams(GpuModelList saveConfig) {
        this.saveConfig = saveConfig;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (task != null) {
            task.notifyProgress(progress);
        }
    }
}
