/*
 * Splits a title's episodes, supplied by a subclass through getEpisodes and getGroupNames, into
 * fixed pages of EpisodeChildrenAdapter.pageSize. getEpisodesOfGroup cuts one page out of the full
 * list. The children adapter is built lazily from page 0: LongEpisodeAdapter for documentaries,
 * GridEpisodeAdapter otherwise. The group adapter is built lazily from the group names. Both
 * adapters are cached after the first call, so later changes to the lists do not reach these
 * getters.
 */
package episodedata;

import android.content.Context;

import com.hx.tv.detail.ui.view.episode.EpisodeAdapter;
import com.hx.tv.detail.ui.view.episode.EpisodeChildrenAdapter;
import com.hx.tv.detail.ui.view.episode.GridEpisodeAdapter;
import com.hx.tv.detail.ui.view.episode.LongEpisodeAdapter;
import com.hx.tv.player.EpCollectionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Episodes of a title cut into groups of EpisodeChildrenAdapter.pageSize, with the two adapters
 * that show a group row and the episodes of one group. Documentaries get picture cards, others a
 * numbered grid.
 */
public abstract class EpisodeDataSource {
    private final Context context;
    private final boolean documentary;
    private final boolean quickMenu;
    private EpisodeChildrenAdapter childrenAdapter;
    private EpisodeAdapter groupAdapter;

    public EpisodeDataSource(Context context, boolean documentary, boolean quickMenu) {
        this.context = context;
        this.documentary = documentary;
        this.quickMenu = quickMenu;
    }

    public abstract List<EpCollectionInfo> getEpisodes();

    public abstract List<String> getGroupNames();

    /** One group name per page of EpisodeChildrenAdapter.pageSize episodes ("1-10"). */
    public static List<String> pageNames(List<?> episodes) {
        List<String> names = new ArrayList<>();
        // If pageSize is 10, 23 episodes give 1-10, 11-20 and 21-23, because min clamps the last
        // page; an empty list gives no names.
        for (int start = 0; start < episodes.size(); start += EpisodeChildrenAdapter.pageSize) {
            names.add((start + 1) + "-" + Math.min(start + EpisodeChildrenAdapter.pageSize, episodes.size()));
        }
        return names;
    }

    /** Groups are fixed pages of EpisodeChildrenAdapter.pageSize. */
    public int getGroupIndex(int position) {
        // Integer division: if pageSize is 10, positions 0 to 9 fall in group 0 and position 10 in
        // group 1.
        return position / EpisodeChildrenAdapter.pageSize;
    }

    /** Every group starts from its first episode. */
    public int getStartIndex(int groupIndex) {
        return 0;
    }

    public List<EpCollectionInfo> getAllEpisodes() {
        return getEpisodes();
    }

    public int getGroupOfPosition(int position) {
        return getGroupIndex(position);
    }

    public int getIndexInGroup(int groupIndex) {
        return getStartIndex(groupIndex);
    }

    public List<EpCollectionInfo> getEpisodesOfGroup(int groupIndex) {
        List<EpCollectionInfo> all = getEpisodes();
        // Both ends are clamped, so a group past the end gives an empty list instead of an
        // exception; the result is a subList view over the subclass's list.
        int from = Math.min(groupIndex * EpisodeChildrenAdapter.pageSize, all.size());
        return all.subList(from, Math.min(from + EpisodeChildrenAdapter.pageSize, all.size()));
    }

    public EpisodeChildrenAdapter getChildrenAdapter() {
        if (childrenAdapter == null) {
            // Built once from page 0; quickMenu is passed on to whichever adapter is chosen.
            childrenAdapter = documentary
                    ? new LongEpisodeAdapter(context, getEpisodesOfGroup(0), quickMenu)
                    : new GridEpisodeAdapter(context, getEpisodesOfGroup(0), quickMenu);
        }
        return childrenAdapter;
    }

    public EpisodeAdapter getGroupAdapter() {
        if (groupAdapter == null) {
            groupAdapter = new EpisodeAdapter(getGroupNames(), quickMenu);
        }
        return groupAdapter;
    }
}
