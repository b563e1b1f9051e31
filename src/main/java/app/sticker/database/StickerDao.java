package app.sticker.database;

import java.util.List;

import model.BackgroundItem;
import model.CutoutBackground;
import model.CutoutStencil;
import model.PosterSticker;
import model.SplicingSticker;
import model.Sticker;
import model.StickerGroup;

/** Access to the shop's download database. */
public interface StickerDao {
    void updateSticker(Sticker sticker);

    void updateStickerGroup(StickerGroup group);

    void updateFreeSticker(BackgroundItem item);

    void updatePosterSticker(PosterSticker item);

    void updateSplicingSticker(SplicingSticker item);

    void updateCutoutBackground(CutoutBackground item);

    void updateCutoutStencil(CutoutStencil item);

    /** The group whose fileName (its key) is given, or null. */
    StickerGroup getStickerGroup(String fileName);

    List<Sticker> getStickerList(String groupName);
}
