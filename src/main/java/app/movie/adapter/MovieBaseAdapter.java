package app.movie.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import coil.transform.RoundedCornersTransformation;

import com.hx.tv.common.R;
import com.hx.tv.common.util.ImageLoadHelper;
import com.hx.tv.player.BaseMovie;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * Base adapter over a public, mutable movie list. The item count always follows whatever list is
 * currently held.
 */
public abstract class MovieBaseAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    public List<BaseMovie> movies = new ArrayList<>();

    public MovieBaseAdapter(Context context) {
        this.context = context;
    }

    public void loadImage(ImageView imageView, String url) {
        // Every image loads at the large card size with 6dp rounded corners, whatever the
        // ImageView's own size.
        ImageLoadHelper.Companion.displayImage(imageView, url, ImageLoadHelper.Companion.getDefaultOptions(), new RoundedCornersTransformation(AutoSizeUtils.dp2px(imageView.getContext(), 6.0f)), imageView.getContext().getResources().getDimensionPixelOffset(R.dimen.movie_item_card_image_large_width), imageView.getContext().getResources().getDimensionPixelOffset(R.dimen.movie_item_card_image_large_height), null, null);
    }

    public List<? extends BaseMovie> getMovies() {
        return this.movies;
    }

    /**
     * Keeps the given list by reference and sends no notification, so callers must notify the
     * adapter themselves.
     */
    public void setMovies(List<BaseMovie> movies) {
        this.movies = movies;
    }

    @Override
    public int getItemCount() {
        return this.movies.size();
    }

    public Context context;
}
