/*
 * Adapter for the T9 keypad, in which each String[] entry is one key. getItemViewType maps
 * position 0 to type 0 and every other position to type 1, and onCreateViewHolder turns type 0
 * into a T9ZeroViewHolder and type 1 into a T9ViewHolder.
 */
package app.query.keyboard;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
public class T9Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String[]> data;

    public T9Adapter(List<String[]> data) {
        this.data = data;
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder v, int i) {
        NBSActionInstrumentation.setRowTagForList(v, i);
        // Binding dispatches on the holder's runtime class, and each holder receives the whole
        // String[] for its position.
        if (v instanceof T9ZeroViewHolder) {
            ((T9ZeroViewHolder) v).bind(this.data.get(i));
        } else if (v instanceof T9ViewHolder) {
            ((T9ViewHolder) v).bind(this.data.get(i));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup v, int i) {
        return i == 0 ? new T9ZeroViewHolder(v.getContext()) : new T9ViewHolder(v.getContext());
    }

    @Override
    public int getItemViewType(int i) {
        // Example: with 10 entries, position 0 gets type 0 and positions 1 to 9 get type 1.
        return i == 0 ? 0 : 1;
    }
}
