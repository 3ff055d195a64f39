package app.player;

import java.util.List;

/**
 * T appears only in the return type of getMovieInfo; other members use PlayItem or positions.
 */
public interface PlaylistController<T> {
    void setItemSelected(int position, boolean selected);
    PlayItem getItem(int position);
    String getCurrentId();
    String getSeriesId();
    void setProgress(int progress,int duration);
    void setLoading(boolean loading);
    void setPlaying(boolean isPlaying);
    String getTitle();
    List<PlayItem> getItems();
    void setFullScreen(boolean b);

    T getMovieInfo();
    PlayItem getCurrentItem();
    PlayItem getNextItem();
    boolean hasNext();
    boolean hasPrevious();

}
