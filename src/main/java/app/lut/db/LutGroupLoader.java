/*
 * Builds the group tree: it loads all groups in descending priority, attaches to each group the
 * filters whose group_id matches it, and copies the group's name onto each of those filters.
 */
package app.lut.db;

import com.fenvaro.photos.lutres.LutFilter;
import com.fenvaro.photos.lutres.LutFilterGroup;

import java.util.List;
import java.util.concurrent.Callable;

public final class LutGroupLoader implements Callable {
    public final LutViewModel database;

    public LutGroupLoader(LutViewModel database) {
        this.database = database;
    }

    @Override
    public final Object call() {
        LutFilterDao dao = database.getDao();
        List<LutFilterGroup> groups = dao.getGroups();
        for (LutFilterGroup group : groups) {
            // Runs one extra query per group, so ten groups cost eleven queries in all.
            List<LutFilter> filtersByGroup = dao.getFiltersByGroup(group.getId());
            for (LutFilter filter : filtersByGroup) {
                String name = group.getName();
                filter.setGroupName(name);
            }
            group.setChildren(filtersByGroup);
        }
        return groups;
    }
}
