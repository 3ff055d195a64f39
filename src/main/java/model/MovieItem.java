/*
 * Data holder for one feed clip, filled by fastjson. The JSONField names map the server's desc,
 * cover, fid and tagIds keys onto detail, imageUrl, domPlayId and episode; the other fields keep
 * their own names. Each field is public and also has a getter and setter over the same storage.
 */
package model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * One clip of the moviedom feed (tv/home/discover), with its tag (episode) and the long titles it
 * is about (movies).
 * episodes holds its related clips once vclips/rela has answered for domPlayId; playing marks the
 * clip that plays inline.
 */
public class MovieItem implements Serializable {
    public String id;
    public String title;
    @JSONField(name = "desc")
    public String detail;
    @JSONField(name = "cover")
    public String imageUrl;
    @JSONField(name = "fid")
    public String domPlayId;
    /**
     * Holds the tagIds value as a single string.
     */
    @JSONField(name = "tagIds")
    public String episode;
    public List<MovieEntry> movies;
    /**
     * Stays null unless the JSON or setEpisodes fills it.
     */
    public List<MovieEntry> episodes;
    /**
     * Not annotated, so fastjson fills it from a key of the same name if one is present; otherwise
     * it is false until setPlaying is called.
     */
    public boolean playing;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDomPlayId() {
        return domPlayId;
    }

    public void setDomPlayId(String domPlayId) {
        this.domPlayId = domPlayId;
    }

    public String getEpisode() {
        return episode;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }

    public List<MovieEntry> getMovies() {
        return movies;
    }

    public void setMovies(List<MovieEntry> movies) {
        this.movies = movies;
    }

    public List<MovieEntry> getEpisodes() {
        return episodes;
    }

    public void setEpisodes(List<MovieEntry> episodes) {
        this.episodes = episodes;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
