package app.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A collage layout: its cells as rects in 0..1 of the canvas. Read from the editor's layout file
 * (assets editor_collage/layouts.json: [{"id":1,"cells":[[l,t,r,b],…]},…]).
 */
public class CollageLayoutPage {
    public final int id;
    public final List<RectF> cells = new ArrayList<>();
    private Bitmap thumbnail;

    public CollageLayoutPage(int id) {
        this.id = id;
    }

    public static CollageLayoutPage fromJson(JSONObject json) {
        CollageLayoutPage page = new CollageLayoutPage(json.getIntValue("id"));
        JSONArray cells = json.getJSONArray("cells");
        for (int i = 0; cells != null && i < cells.size(); i++) {
            JSONArray c = cells.getJSONArray(i);
            page.cells.add(new RectF(c.getFloatValue(0), c.getFloatValue(1), c.getFloatValue(2), c.getFloatValue(3)));
        }
        return page;
    }

    /** A layout or template file of the assets (one object in the form above). */
    public static CollageLayoutPage fromAsset(Context context, String path) throws IOException {
        return fromJson(JSON.parseObject(readAsset(context, path)));
    }

    public static String readAsset(Context context, String path) throws IOException {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        }
    }

    /** The cell rects scaled to a canvas of the given size, with the given gap between cells and at the edge. */
    public List<RectF> layout(float width, float height, float outerGap, float innerGap) {
        List<RectF> rects = new ArrayList<>();
        for (RectF cell : cells) {
            RectF r = new RectF(cell.left * width, cell.top * height, cell.right * width, cell.bottom * height);
            r.left += cell.left <= 0 ? outerGap : innerGap / 2;
            r.top += cell.top <= 0 ? outerGap : innerGap / 2;
            r.right -= cell.right >= 1 ? outerGap : innerGap / 2;
            r.bottom -= cell.bottom >= 1 ? outerGap : innerGap / 2;
            rects.add(r);
        }
        return rects;
    }

    /** A small picture of the layout: grey cells on white. */
    public Bitmap getThumbnail() {
        if (thumbnail == null) {
            thumbnail = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(thumbnail);
            canvas.drawColor(Color.WHITE);
            Paint paint = new Paint();
            paint.setColor(Color.GRAY);
            for (RectF r : layout(96, 96, 4, 4)) {
                canvas.drawRect(r, paint);
            }
        }
        return thumbnail;
    }
}
