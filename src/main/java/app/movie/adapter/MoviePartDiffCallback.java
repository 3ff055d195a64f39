/*
 * DiffUtil callback for MoviePart lists. Items match by id, and their contents count as equal only
 * when both items serialize to identical JSON strings.
 */
package app.movie.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.alibaba.fastjson.JSON;
import com.hx.tv.common.model.MoviePart;

import java.util.List;

public class MoviePartDiffCallback extends DiffUtil.Callback {
    private List<MoviePart> oldList;
    private List<MoviePart> newList;

    public MoviePartDiffCallback(List<MoviePart> list, List<MoviePart> list2) {
        this.oldList = list;
        this.newList = list2;
    }

    @Override
    public boolean areContentsTheSame(int i, int i2) {
        // Example: two parts with the same id but different titles give different JSON, so this
        // returns false.
        return JSON.toJSONString(this.oldList.get(i)).equals(JSON.toJSONString(this.newList.get(i2)));
    }

    @Override
    public boolean areItemsTheSame(int i, int i2) {
        return this.oldList.get(i).id.equals(this.newList.get(i2).id);
    }

    @Override
    public int getNewListSize() {
        // Both lists must be non-null here, since size() is called directly.
        return this.newList.size();
    }

    @Override
    public int getOldListSize() {
        return this.oldList.size();
    }
}
