/*
 * Shows a description screen for a MovieInfo taken from the arguments, with actor credits and an
 * awards row fetched by vid and a numeric vtype. onCreate resolves info and the numeric type and
 * starts both requests. onLayoutInflated looks up the views, sets a horizontal awards list and
 * runs bindData. onResultBusiness fills or hides the actor label and the awards row by action, and
 * onErrorBusiness hides a section when its request fails. The subtitle is built only from info
 * fields, and building it starts no request.
 */
package app.detail.description;

import android.annotation.SuppressLint;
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
import com.hx.tv.common.model.MovieAward;
import com.hx.tv.common.model.MovieUv;
import com.hx.tv.common.ui.adapter.divider.SpaceItemDecoration;
import com.hx.tv.common.ui.view.HxRecyclerView;
import com.hx.tv.detail.R;
import com.hx.tv.detail.api.DetailApiClient;
import com.hx.tv.detail.ui.model.MovieActorResponse;
import com.hx.tv.detail.ui.model.MovieAwardResponse;
import com.hx.tv.player.MovieInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.movie.adapter.MovieAwardAdapter;
import app.text.StringUtils2;
import app.util.DensityUtils;
import app.util.ViewUtils;
import app.detail.view.AwardViewHolder;
import response.ApiResponse;

public class MovieInfoDescriptionFragment extends BaseErrorFragment {
    private TextView title;
    private TextView subtitle;
    private TextView dir;
    private TextView area;
    private TextView year;
    private TextView desc;
    private TextView titleEn;
    private View awardsLine;


    /**
     * Both the actor and awards branches set visibility in each direction, so a later non-empty
     * result shows a section again after an earlier one hid it.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onResultBusiness(String action, ApiResponse response) {
        if (TextUtils.equals(ACTION_ACTOR, action)) {
            MovieActorResponse actorResponse = (MovieActorResponse) response.getData();
            // An empty or missing list hides the label. A non-empty list shows it, but sets text
            // only when the title is non-empty.
            if (actorResponse.list == null || actorResponse.list.isEmpty()) {
                ViewUtils.setVisibility(View.GONE, actorLabel);
            } else {
                ViewUtils.setVisibility(View.VISIBLE, actorLabel);
                if (!TextUtils.isEmpty(actorResponse.title)) {
                    StringBuilder sb = new StringBuilder();
                    if (actorResponse.list != null && actorResponse.list.size() > 0) {
                        for (int i = 0; i < actorResponse.list.size(); i++) {
                            String roleNames = StringUtils2.joinList(Arrays.asList(actorResponse.list.get(i).roles), "/");
                            // Each actor becomes name(role/role)、. For example, A with roles x and
                            // y, and B with role z, give A(x/y)、B(z)、 before the trim.
                            sb.append(actorResponse.list.get(i).name).append("(").append(roleNames).append(")").append("、");
                        }
                        // The list is non-empty here, so this removes exactly the trailing
                        // separator.
                        sb.delete(sb.length() - 1, sb.length());
                    }
                    actorLabel.setText(Html.fromHtml("<font color=\"#ffffff\">" + actorResponse.title + "：</font>" + sb.toString()));
                }
            }
        } else if (TextUtils.equals(ACTION_AWARDS, action)) {
            MovieAwardResponse awardResponse = (MovieAwardResponse) response.getData();
            if (awardResponse.list == null || awardResponse.list.isEmpty()) {
                ViewUtils.setVisibility(View.GONE, awardsLabel, awardsRecyclerView, awardsLine);
            } else {
                ViewUtils.setVisibility(View.VISIBLE, awardsLabel, awardsRecyclerView, awardsLine);
                awards.clear();
                // A MovieAward built with 1 is placed ahead of the response items, so position 0
                // holds it and the fetched awards start at position 1.
                awards.add(new MovieAward(1));
                awards.addAll(awardResponse.list);
                awardsAdapter.notifyDataSetChanged();
                if (!TextUtils.isEmpty(awardResponse.title)) {
                    awardsLabel.setText(awardResponse.title);
                }
            }
        } else if (TextUtils.equals(ACTION_MOVIE_UV, action)) {
            // A non-null play count only triggers a rebuild. buildSubtitle reads info alone, so
            // the count itself does not appear.
            MovieUv uv = (MovieUv) response.getData();
            if (uv.playCount != null) {
                subtitle.setText(getSubtitle());
            }
        }
    }

    /**
     * Joins up to five parts: the rating, the pingFen score, the tip for vtype 5, 纪录片 for
     * vtype_sub 1, and the classify categories. Parts are separated by two spaces, and a null info
     * gives an empty string.
     */
    private String buildSubtitle() {
        if (info == null) {
            return "";
        }
        String subtitle = "";
        if (!TextUtils.isEmpty(info.rating_text)) {
            subtitle = info.rating_text + "：" + info.getRatingString() + "分";
        }
        // The gap after the rating is added only when info.rating is non-null. If rating_text is
        // set but rating is null, a following pingFen part is appended with no gap.
        if (info.rating != null && !TextUtils.isEmpty(subtitle)) {
            if (!subtitle.endsWith(" ")) {
                subtitle += "  ";
            }
        }
        // Needs the flag set and a non-empty pingFenText. For example, text T and pingFen 9 append
        // T：9分.
        if (info.getPingFenFlag() && info.pingFenText != null && !info.pingFenText.isEmpty()) {
            subtitle += (info.pingFenText + "：" + info.pingFen + "分");

        }
        if (info.vtype != null && info.vtype.equals("5") && !TextUtils.isEmpty(info.showtips)) {
            if (!TextUtils.isEmpty(subtitle)) {
                subtitle += "  ";
            }
            subtitle += info.showtips;
        }
        if (info.vtype_sub != null && info.vtype_sub.equals("1")) {
            if (!TextUtils.isEmpty(subtitle)) {
                subtitle += "  ";
            }
            subtitle += "纪录片";
        }
        // Categories are joined with ·, so classify [A, B] gives A·B. Spaces inside a name also
        // become ·. An empty array adds nothing, although the gap before it is still added.
        if (info.classify != null) {
            StringBuilder categoryBuilder = new StringBuilder();
            for (String cate : info.classify) {
                categoryBuilder.append(cate).append(" ");
            }
            String category = categoryBuilder.toString().trim().replace(" ", "·");
            // The gap is skipped when the subtitle already ends with a space.
            if (!subtitle.isEmpty()) {
                if (!subtitle.endsWith(" ")) {
                    subtitle += "  ";
                }
            }
            subtitle += category;
        }
        return subtitle;
    }

    /**
     * Set in onCreate. A blank MovieInfo is used when there are no arguments.
     */
    private MovieInfo info;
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
        actorLabel = (TextView) layoutView.findViewById(R.id.actor_label);
        // Spaces awards 24dp apart with no edge space set.
        SpaceItemDecoration awardsDecoration = new SpaceItemDecoration.Builder(getContext()).setOrientation(0).setSpace(DensityUtils.dpToPx(getContext(), 24)).build();
        awardsLabel = (TextView) layoutView.findViewById(R.id.awards_label);
        awardsAdapter = new MovieAwardAdapter(getContext(), awards, AwardViewHolder.class);
        awardsRecyclerView = (HxRecyclerView) layoutView.findViewById(R.id.awards_recycler_view);
        awardsRecyclerView.setAdapter(awardsAdapter);
        // The awards list is laid out horizontally.
        awardsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        awardsRecyclerView.addItemDecoration(awardsDecoration);
        awardsRecyclerView.setCanFocusOutHorizontal(false);
        bindData();
    }

    @SuppressLint("SetTextI18n")
    private void bindData() {
        // Reads info without a null check, so it must be set before layout inflation.
        title.setText(info.title);
        // The alias is shown with a 别名 prefix, and hidden when it is null or empty.
        if (info.aliasName != null && !"".equals(info.aliasName)) {
            titleEn.setVisibility(View.VISIBLE);
            titleEn.setText("别名：" + info.aliasName);
        } else {
            titleEn.setVisibility(View.GONE);
        }
        subtitle.setText(getSubtitle());
        if (info.dir == null || info.dir.isEmpty()) {
            dir.setVisibility(View.GONE);
        } else {
            dir.setVisibility(View.VISIBLE);
            dir.setText(Html.fromHtml("<font color=\"#ffffff\">导演：</font>" + info.dir));
        }
        if (info.area == null || info.area.isEmpty()) {
            area.setVisibility(View.GONE);
        } else {
            area.setVisibility(View.VISIBLE);
            area.setText(Html.fromHtml("<font color=\"#ffffff\">地区：</font>" + info.area));
        }
        if (info.showtimes_str == null || info.showtimes_str.isEmpty()) {
            year.setVisibility(View.GONE);
        } else {
            year.setVisibility(View.VISIBLE);
            year.setText(Html.fromHtml("<font color=\"#ffffff\">年份：</font>" + info.showtimes_str));
        }
        if (info.desc == null || info.desc.isEmpty()) {
            desc.setVisibility(View.GONE);
        } else {
            desc.setVisibility(View.VISIBLE);
            desc.setText(Html.fromHtml("<font color=\"#ffffff\">简介：</font>" + info.desc));
        }
    }

    private String getSubtitle() {
        return buildSubtitle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments a blank MovieInfo is used. With arguments the ENTITY extra is cast,
        // and it is null when that key is absent.
        info = getArguments() != null
                ? (MovieInfo) getArguments()
                .getSerializable("aimee.intent.extra.ENTITY")
                : new MovieInfo();
        // vType stays 0 when parsing fails. A non-numeric vtype sends 0, and a null vtype also
        // sends 0 because parseInt(null) throws NumberFormatException. A null info parses 1.
        int vType = 0;
        try {
            vType = Integer.parseInt(info != null ? info.vtype : "1");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Both requests use the same vid and numeric type, and each names this fragment as its
        // listener.
        actorRequest = new AimeeBusiness(DetailApiClient.INSTANCE.fetchActors(info.vid,
                vType + ""), ACTION_ACTOR);
        actorRequest.setListener(this);
        actorRequest.refresh();

        awardsRequest = new AimeeBusiness(DetailApiClient.INSTANCE.fetchAwards(info.vid,
                vType + ""), ACTION_AWARDS);
        awardsRequest.setListener(this);
        awardsRequest.refresh();
    }

    /**
     * A failed actor or awards request hides only that section. Any other action falls through to
     * the base class handling.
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
