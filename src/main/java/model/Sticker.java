package model;

import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

/** One sticker of a group (table Sticker). type: 0 bundled, 1 on the server, 2 downloaded or a local file. */
public class Sticker extends DownloadItem {
    public int type;
    public long position;
    public long lastClickTime;
    public long clickCount;
    public boolean isSvg;

    public Sticker(long id, String downloadType, String fileName) {
        super(id, downloadType, fileName);
    }

    /** Writes this sticker as "EditorSticker" inside the object the writer is in (an editor element's state). */
    public void serialize(JsonWriter writer) throws IOException {
        writer.name("EditorSticker");
        writer.beginObject();
        writer.name("id").value(id);
        writer.name("downloadType").value(downloadType);
        writer.name("fileName").value(fileName);
        writer.name("localPath").value(localPath);
        writer.name("groupName").value(groupName);
        writer.name("type").value(type);
        writer.name("isSvg").value(isSvg);
        writer.endObject();
    }

    /** Reads back what serialize wrote. */
    public static Sticker fromJson(JSONObject json) {
        Sticker sticker = new Sticker(json.getLongValue("id"), json.getString("downloadType"), json.getString("fileName"));
        sticker.localPath = json.getString("localPath");
        sticker.groupName = json.getString("groupName");
        sticker.type = json.getIntValue("type");
        sticker.isSvg = json.getBooleanValue("isSvg");
        return sticker;
    }
}
