/*
 * Displays a list of strings as tags inside a movement row. Position 0 is styled as a highlight:
 * bold, underlined, in the caller's color, with no background and 15dip text. Every other position
 * uses the secondary text color, the card_circle background, 13dip text and no underline. Each
 * string passes through TextHelper.formatText and is parsed as HTML. Layout params, padding and
 * alignment are reset on every bind, so recycled holders never carry over the styling of another
 * position.
 */
package com.taltalix.aora_pas.income;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.support.TextHelper;

import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {

    List<String> tags;
    private Context context;
    private int textColor;

    public TagAdapter(Context context, List<String> tags, int textColor) {
        this.tags = tags;
        this.context = context;
        this.textColor = textColor;
    }


    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
        final String tag = tags.get(position);
        // The first entry is shown bold and underlined in the highlight color
        if (position == 0) {
            holder.tagView.setText(Html.fromHtml("<b>" + TextHelper.formatText(tag) + "</b>"));
            holder.tagView.setTextColor(textColor);
            // OR adds the underline flag while keeping the view's other paint flags.
            holder.tagView.setPaintFlags(holder.tagView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // Removing the background makes the highlighted tag plain underlined text instead of a
            // chip.
            holder.tagView.setBackground(null);
            holder.tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
        } else {
            holder.tagView.setText(Html.fromHtml(TextHelper.formatText(tag)));
            holder.tagView.setTextColor(context.getResources().getColor(R.color.md_secondary_text_icons));
            // AND NOT clears the underline that remains when a holder last bound at position 0 is
            // recycled for another position.
            holder.tagView.setPaintFlags(holder.tagView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            holder.tagView.setBackground(context.getResources().getDrawable(R.drawable.card_circle));
            holder.tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
        }
        // These params replace the ones from the inflated layout. Margins and padding are given in
        // raw pixels, so they do not scale with screen density, unlike the dip text sizes.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = 4;
        params.bottomMargin = 4;
        params.setMarginStart(6);
        params.setMarginEnd(6);
        holder.tagView.setLayoutParams(params);
        holder.tagView.setPadding(15, 10, 15, 10);
        // Centers the text horizontally, while the gravity on the next line centers it vertically
        // inside the matched height.
        holder.tagView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        holder.tagView.setGravity(Gravity.CENTER_VERTICAL);

    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.value_item, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    /**
     * Caches the single text view that shows one tag.
     */
    public static class TagViewHolder extends RecyclerView.ViewHolder {
        private TextView tagView;

        public TagViewHolder(View itemView) {
            super(itemView);

            tagView = itemView.findViewById(R.id.tag_item);
        }
    }
}
