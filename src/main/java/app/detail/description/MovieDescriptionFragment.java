/*
 * Fills a description screen for a Movie read from the fragment arguments, and loads actor
 * credits, awards and, when needed, a play count over the network. onCreate reads the movie and
 * starts the actor and awards requests. onLayoutInflated looks up the views, sets up the awards
 * list and calls bindData for the static fields. Each request reports back through
 * onResultBusiness, or through onErrorBusiness on failure, matched by the action string it was
 * created with. The subtitle is rebuilt by buildRatingText, and a build with neither a rating nor
 * cached play-count text starts the play-count request, whose result rebuilds it.
 */
package app.detail.description;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import errorui.BaseErrorFragment;

import com.github.norderel.android.aimee.business.AimeeBusiness;
import com.github.norderel.android.aimee.error.AimeeException;
import com.hx.tv.common.api.CommonApiClient;
import com.hx.tv.common.model.Movie;
import com.hx.tv.common.model.MovieAward;
import com.hx.tv.common.model.MovieUv;
import com.hx.tv.common.ui.adapter.divider.SpaceItemDecoration;
import com.hx.tv.common.ui.view.HxRecyclerView;
import com.hx.tv.detail.R;
import com.hx.tv.detail.api.DetailApiClient;
import com.hx.tv.detail.ui.model.MovieActorResponse;
import com.hx.tv.detail.ui.model.MovieAwardResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import app.movie.adapter.MovieAwardAdapter;
import app.text.StringUtils2;
import app.util.DensityUtils;
import app.util.ViewUtils;
import app.detail.view.AwardViewHolder;
import response.ApiResponse;

public class MovieDescriptionFragment extends BaseErrorFragment {
    private TextView title;
    private TextView subtitle;
    private TextView dir;
    private TextView area;
    private TextView year;
    private TextView desc;
    private TextView titleEn;
    private View awardsLine;


    /**
     * Dispatches on the action string given to each AimeeBusiness and casts the response data to
     * the type that request returns, so a new request needs its own branch here and in
     * onErrorBusiness.
     */
    @Override
    public void onResultBusiness(String action, ApiResponse response) {
        if (TextUtils.equals(ACTION_ACTOR, action)) {
            MovieActorResponse actorResponse = (MovieActorResponse) response.getData();
            // An empty or missing list hides the label; a non-empty list whose title is empty
            // leaves the label unchanged.
            if (actorResponse.list == null || actorResponse.list.isEmpty()) {
                ViewUtils.setVisibility(View.GONE, actorLabel);
            } else {
                if (!TextUtils.isEmpty(actorResponse.title)) {
                    StringBuilder sb = new StringBuilder();
                    if (actorResponse.list != null && actorResponse.list.size() > 0) {
                        // Each actor becomes name(role/role) followed by 、. For example, actors A
                        // with roles x and y, and B with role z, build A(x/y)、B(z)、 before the
                        // trim.
                        for (int i = 0; i < actorResponse.list.size(); i++) {
                            String roleNames = StringUtils2.joinList(Arrays.asList(
                                    actorResponse.list.get(i).roles), "/");
                            sb.append(actorResponse.list.get(i).name).append("(" + roleNames + ")").append("、");
                        }
                        // The list is non-empty here, so the builder always ends with one
                        // separator, and this removes it.
                        sb.delete(sb.length() - 1, sb.length());
                    }
                    // Only the title sits inside the white font tag. The names are parsed by
                    // Html.fromHtml as well, so any markup in them is interpreted.
                    actorLabel.setText(Html.fromHtml("<font color=\"#ffffff\">" +
                            actorResponse.title + "：</font>" + sb.toString()));
                }
            }
        } else if (TextUtils.equals(ACTION_AWARDS, action)) {
            MovieAwardResponse awardResponse = (MovieAwardResponse) response.getData();
            if (awardResponse.list == null || awardResponse.list.isEmpty()) {
                ViewUtils.setVisibility(View.GONE, awardsLabel, awardsRecyclerView, awardsLine);
            } else {
                // The list is refilled in place because this awards instance is the one handed to
                // the adapter in onLayoutInflated; the adapter is then told to redraw.
                awards.clear();
                awards.addAll(awardResponse.list);
                awardsAdapter.notifyDataSetChanged();
                if (!TextUtils.isEmpty(awardResponse.title)) {
                    awardsLabel.setText(awardResponse.title);
                }
            }
        } else if (TextUtils.equals(ACTION_MOVIE_UV, action)) {
            MovieUv uv = (MovieUv) (response.getData());
            if (uv.playCount != null) {
                // Caches number and unit joined with no space between them. buildRatingText
                // prefers this text to starting another request.
                uvText = "观看人数：" + uv.playCount.number + uv.playCount.unit + "人";
                subtitle.setText(getSubtitle());
            }
        }
    }

    /**
     * Returns the rating when the movie shows one, otherwise the cached play-count text. If
     * neither exists it returns an empty base and starts the play-count request. Type 5 then
     * appends the latest-part tip.
     */
    private String buildRatingText(Movie movie) {
        String subtitle = "";
        if (movie.getIsShowRating()) {
            // A blank rating label falls back to the default label. For example, a rating of 8.5
            // gives label：8.5分.
            subtitle += ((TextUtils.isEmpty(movie.getRatingLabel()) ? "豆瓣评分" : movie.getRatingLabel()) + "：" + movie.getRating() + "分");
        } else if (uvText != null) {
            subtitle += uvText;
        } else {
            // No rating and no play count yet: request it; the result rebuilds the subtitle.
            AimeeBusiness movieUvRequest = new AimeeBusiness(CommonApiClient.INSTANCE.doMovieUvRequest(movie.getId(),
                    movie.getType() + ""), ACTION_MOVIE_UV);
            movieUvRequest.setListener(this);
            // Each build that finds no rating and no uvText starts a fresh request. If the play
            // count comes back null, uvText stays null and the next build requests again.
            movieUvRequest.refresh();
        }
        // The two-space gap is added only when a rating or play count comes before the tip.
        if (movie.getType() == 5) {
            if (!TextUtils.isEmpty(subtitle)) {
                subtitle += "  ";
            }
            subtitle += movie.getTvLatestPartTip();
        }
        return subtitle;
    }

    /**
     * Set once in onCreate. If it is null, no requests start and bindData does nothing.
     */
    private Movie movie;
    private TextView actorLabel;
    public AimeeBusiness actorRequest;
    public static final String ACTION_ACTOR = "action_actor";
    private TextView awardsLabel;
    private HxRecyclerView awardsRecyclerView;
    public List<MovieAward> awards = new ArrayList<>();
    public MovieAwardAdapter awardsAdapter;
    public AimeeBusiness awardsRequest;
    public static final String ACTION_AWARDS = "action_awards";
    public static final String ACTION_MOVIE_UV = "action_movie_uv";

    /**
     * Null until a play-count result arrives with a non-null playCount.
     */
    private String uvText = null;

    @Override
    public int getLayoutId() {
        return R.layout.detail_fragment_description;
    }

    @Override
    public void onLayoutInflated(LayoutInflater inflater, View layoutView) {
        super.onLayoutInflated(inflater, layoutView);
        title = (TextView) layoutView.findViewById(R.id.title);
        subtitle = (TextView) layoutView.findViewById(R.id.subtitle);
        dir = (TextView) layoutView.findViewById(R.id.dir);
        area = (TextView) layoutView.findViewById(R.id.area);
        year = (TextView) layoutView.findViewById(R.id.year);
        desc = (TextView) layoutView.findViewById(R.id.desc);
        titleEn = (TextView) layoutView.findViewById(R.id.title_en);
        awardsLine = layoutView.findViewById(R.id.awards_line);

        // This decoration is built but never kept or attached to any list.
        new SpaceItemDecoration.Builder(getContext())
                .setOrientation(0).setSpace(DensityUtils.dpToPx(getContext(), 12)).build();
        actorLabel = (TextView) layoutView.findViewById(R.id.actor_label);


        // Spaces awards 24dp apart with a 30dp edge space. The two values go through different dp
        // helpers.
        SpaceItemDecoration awardsDecoration = new SpaceItemDecoration.Builder(getContext())
                .setOrientation(0).setSpace(DensityUtils.dpToPx(getContext(), 24))
                .setEdgeSpace(AutoSizeUtils.dp2px(getContext(), 30)).build();
        awardsLabel = (TextView) layoutView.findViewById(R.id.awards_label);
        awardsAdapter = new MovieAwardAdapter(getContext(), awards, AwardViewHolder.class);
        awardsRecyclerView = (HxRecyclerView) layoutView.findViewById(R.id.awards_recycler_view);
        awardsRecyclerView.setAdapter(awardsAdapter);
        // The awards list is laid out vertically.
        awardsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        awardsRecyclerView.addItemDecoration(awardsDecoration);
        awardsRecyclerView.setCanFocusOutHorizontal(false);
        bindData();
    }

    /**
     * Each optional field is hidden when null or empty. Otherwise it is shown with a white label
     * prefix and passed through Html.fromHtml.
     */
    private void bindData() {
        if (movie == null) {
            return;
        }
        title.setText(movie.getTitle());
        titleEn.setText(movie.titleEn);
        // The first subtitle build may start the play-count request.
        subtitle.setText(getSubtitle());
        if (movie.getDir() == null || movie.getDir().isEmpty()) {
            dir.setVisibility(View.GONE);
        } else {
            dir.setVisibility(View.VISIBLE);
            dir.setText(Html.fromHtml("<font color=\"#ffffff\">导演：</font>" + movie.getDir()));
        }
        if (movie.getArea() == null || movie.getArea().isEmpty()) {
            area.setVisibility(View.GONE);
        } else {
            area.setVisibility(View.VISIBLE);
            area.setText(Html.fromHtml("<font color=\"#ffffff\">地区：</font>" + movie.getArea()));
        }
        if (movie.getShowYear() == null || movie.getShowYear().isEmpty()) {
            year.setVisibility(View.GONE);
        } else {
            year.setVisibility(View.VISIBLE);
            year.setText(Html.fromHtml("<font color=\"#ffffff\">年份：</font>" + movie.getShowYear()));
        }
        if (movie.getDescription() == null || movie.getDescription().isEmpty()) {
            desc.setVisibility(View.GONE);
        } else {
            desc.setVisibility(View.VISIBLE);
            desc.setText(Html.fromHtml("<font color=\"#ffffff\">简介：</font>" + movie.getDescription()));
        }
    }

    private String getSubtitle() {
        return buildRatingText(movie);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the Movie serialised under the ENTITY key. getArguments is dereferenced directly,
        // so arguments must be present.
        movie = (Movie) getArguments().getSerializable("aimee.intent.extra.ENTITY");
        if (movie != null) {
            // Both requests use the movie id and its type as a decimal string, and name this
            // fragment as the listener.
            actorRequest = new AimeeBusiness(DetailApiClient.INSTANCE.fetchActors(movie.getId(),
                    movie.getType() + ""), ACTION_ACTOR);
            actorRequest.setListener(this);
            actorRequest.refresh();

            awardsRequest = new AimeeBusiness(DetailApiClient.INSTANCE.fetchAwards(movie.getId(),
                    movie.getType() + ""), ACTION_AWARDS);
            awardsRequest.setListener(this);
            awardsRequest.refresh();
        }

    }

    /**
     * A failed actor or awards request hides only that section. Any other action, including the
     * play count, goes to the base class handling.
     */
    @Override
    public void onErrorBusiness(String action, AimeeException exception) {
        if (TextUtils.equals(ACTION_ACTOR, action)) {
            ViewUtils.setVisibility(View.GONE, actorLabel);
        } else if (TextUtils.equals(ACTION_AWARDS, action)) {
            ViewUtils.setVisibility(View.GONE, awardsLabel, awardsRecyclerView, awardsLine);
        } else {
            super.onErrorBusiness(action, exception);
        }
    }
}
