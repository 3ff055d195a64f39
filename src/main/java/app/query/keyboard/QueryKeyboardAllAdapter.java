/*
 * Adapter for the full-keyboard grid, with one QueryKeyboardAllViewHolder per string.
 * onBindViewHolder tags the row for instrumentation, then delegates to bindItem, which sets the
 * text and installs a click listener. Clicks reach the registered OnItemClickListener with the
 * holder's current adapter position.
 */
package app.query.keyboard;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
public class QueryKeyboardAllAdapter extends RecyclerView.Adapter {
    private final List<String> items;
    private OnItemClickListener listener;

    public QueryKeyboardAllAdapter(List<String> items) {
        this.items = items;
    }

    private void onItemClicked(QueryKeyboardAllViewHolder holder, View view) {
        // Click handling sits inside the instrumentation enter/exit pair, and exit runs even when
        // no listener is set.
        NBSActionInstrumentation.onClickEventEnter(view);
        if (listener != null) {
            // The position is read at click time, so it reflects moves since binding. It can be
            // RecyclerView.NO_POSITION if the holder is no longer bound.
            listener.onItemClick(view, holder.getAbsoluteAdapterPosition());
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void bindItem(@NonNull QueryKeyboardAllViewHolder holder, int position) {
        holder.bind(items.get(position));
        // The listener is replaced on every bind, so a recycled holder never keeps an older click
        // target.
        holder.itemView.setOnClickListener(v -> {
            onItemClicked(holder, v);
        });
    }

    @NonNull
    @Override
    public QueryKeyboardAllViewHolder onCreateViewHolder(@NonNull ViewGroup v, int position) {
        return new QueryKeyboardAllViewHolder(v.getContext());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder v, int i) {
        NBSActionInstrumentation.setRowTagForList(v, i);
        bindItem((QueryKeyboardAllViewHolder) v, i);
    }
}
