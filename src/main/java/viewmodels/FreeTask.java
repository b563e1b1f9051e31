/*
 * Builds, for one photo count, the free layouts whose child list has exactly that many entries,
 * turning each child into LayerSettings with LayerSettings.parseLayerItem in the file's order. The
 * whole asset is read and parsed again on each call, and call() catches nothing, so a read or
 * parse failure reaches whoever runs the Callable.
 */
package viewmodels;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.collage.CollageLayoutPage;
import app.layer.LayerSettings;

/**
 * Reads the free layouts for a number of photos (assets editor_free/layouts.json:
 * [{"Id":1,"Child":[{"Id":0,"X":…,"Y":…,"Rotate":…,"Scale":…},…]},…]); each layout is the place of
 * every photo, in photo order. Run off the main thread.
 */
public class FreeTask implements Callable<List<List<LayerSettings>>> {
    public final LayoutViewModel viewModel;
    public final int count;

    public FreeTask(LayoutViewModel viewModel, int count) {
        this.viewModel = viewModel;
        this.count = count;
    }

    @Override
    public List<List<LayerSettings>> call() throws Exception {
        List<List<LayerSettings>> layouts = new ArrayList<>();
        JSONArray groups = JSON.parseArray(CollageLayoutPage.readAsset(viewModel.getApplication(), "editor_free/layouts.json"));
        for (int i = 0; i < groups.size(); i++) {
            JSONArray children = groups.getJSONObject(i).getJSONArray("Child");
            // Groups with no Child array or another size are skipped: for count 3, a group of
            // three children is kept and one of two is not, so the result can be empty.
            if (children == null || children.size() != count) {
                continue;
            }
            List<LayerSettings> layout = new ArrayList<>();
            for (int c = 0; c < children.size(); c++) {
                JSONObject child = children.getJSONObject(c);
                layout.add(LayerSettings.parseLayerItem(child));
            }
            layouts.add(layout);
        }
        return layouts;
    }
}
