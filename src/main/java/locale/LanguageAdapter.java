/*
 * Shows each Language's display name as a row and keeps a single selected row, held as an index in
 * selectedPosition. A tap calls select, which moves the selection, and redraws the old and new
 * rows so only one shows as selected. It then passes the position to the activity if that activity
 * implements LanguageSelectListener. The position is an index into the given list, so it maps to a
 * Language only through that list's order.
 */
package locale;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.databinding.ItemSettingLanguageBinding;

/**
 * Language rows; the tapped row is marked as selected and the activity, when it is a
 * LanguageSelectListener, is told its position. Row 0 starts selected, as the screen's default.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {

    private final Activity activity;
    private final List<Language> languages;
    /**
     * This is kept only in the adapter and starts at 0 for every new adapter.
     */
    private int selectedPosition = 0;

    public LanguageAdapter(Activity activity, List<Language> languages) {
        this.activity = activity;
        this.languages = languages;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ItemSettingLanguageBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.binding.languageName.setText(languages.get(position).displayName);
        holder.binding.getRoot().setSelected(position == selectedPosition);
        // The position is read at click time rather than captured at bind time, so a row that has
        // moved since binding reports its current index.
        holder.binding.getRoot().setOnClickListener(v -> select(holder.getBindingAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    private void select(int position) {
        // NO_POSITION means the row is no longer in the adapter's data, so the tap is dropped.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int previous = selectedPosition;
        selectedPosition = position;
        // Both rows are refreshed so the old row loses its selected state. Tapping the selected
        // row again notifies the same item twice and still calls the listener.
        notifyItemChanged(previous);
        notifyItemChanged(position);
        if (activity instanceof LanguageSelectListener) {
            ((LanguageSelectListener) activity).onLanguageSelected(position);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemSettingLanguageBinding binding;

        ViewHolder(ItemSettingLanguageBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
