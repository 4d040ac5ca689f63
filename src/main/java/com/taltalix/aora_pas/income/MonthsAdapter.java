/*
 * Lists months as collapsible cards. Each card header toggles a nested list of the month's days,
 * built by IncomeDaysAdapter, which in turn nests each day's movements, so the screen has three
 * levels of lists. Whether a card is expanded lives in clickCounts, one counter per month indexed
 * by position, and survives rebinding because each bind reads it back. A month without days shows
 * an error message in place of the list.
 */
package com.taltalix.aora_pas.income;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltalix.aora_pas.Model.User.ManagIngreso.Meses;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.support.config.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class MonthsAdapter extends RecyclerView.Adapter<MonthsAdapter.MonthViewHolder> {

    // Data
    private List<Meses> months;
    private Context context;

    /**
     * Shared by all months' nested day lists; each IncomeDaysAdapter keeps its own pool for the
     * movement level.
     */
    private RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
    // Clicks per month header; an even count expands the card, an odd one collapses it
    ArrayList<Integer> clickCounts = new ArrayList<Integer>();


    public static class MonthViewHolder extends RecyclerView.ViewHolder {

        // UI
        private TextView errorText;
        private TextView monthText;
        private RecyclerView daysList;
        private RelativeLayout monthHeader;
        private RelativeLayout card;
        private ImageView arrowImage;

        public MonthViewHolder(View itemView) {
            super(itemView);
            arrowImage = itemView.findViewById(R.id.img_down_up);
            card = itemView.findViewById(R.id.card);
            monthHeader = itemView.findViewById(R.id.rl_mes);
            errorText = itemView.findViewById(R.id.txt_error);
            monthText = itemView.findViewById(R.id.txt_mes);
            daysList = itemView.findViewById(R.id.rv_dias);
        }
    }

    /**
     * Seeds one zero counter per month, so every card starts collapsed. The counters are sized
     * only here: a position at or beyond the initial month count has none and clickCounts.get
     * throws.
     */
    public MonthsAdapter(Context c, List<Meses> m){
        this.months = m;
        this.context = c;

        for(int x = 0; x < m.size(); x++) {
            clickCounts.add(0);
        }
    }

    @Override
    public MonthViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_ingreso_item_meses, viewGroup, false);
        MonthViewHolder holder = new MonthViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(MonthsAdapter.MonthViewHolder monthViewHolder, final int i) {
        Meses m = this.months.get(i);

        monthViewHolder.monthText.setText(Html.fromHtml(m.getDescripcion() != null ? m.getDescripcion(): ""));
        // A rebound row shows this month's state: an odd counter means expanded.
        boolean folded = clickCounts.get(i) % 2 == 0;
        monthViewHolder.card.setVisibility(folded ? View.GONE : View.VISIBLE);
        monthViewHolder.arrowImage.setImageDrawable(context.getResources().getDrawable(folded ? R.drawable.ic_dr_arrow_down : R.drawable.ic_dr_arrow_up));

        // The listener captures this holder and position i, so it acts on the row as bound; a
        // rebind replaces it with a fresh listener.
        monthViewHolder.monthHeader.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                monthViewHolder.arrowImage.setImageDrawable(null);
                // The parity is read before the increment: counter 0 expands and becomes 1,
                // counter 1 collapses and becomes 2.
                if(clickCounts.get(i) % 2 == 0) {
                    monthViewHolder.card.setVisibility(View.VISIBLE);
                    monthViewHolder.arrowImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_dr_arrow_up));
                } else {
                    monthViewHolder.card.setVisibility(View.GONE);
                    monthViewHolder.arrowImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_dr_arrow_down));
                }

                // Only the counter's parity matters, both to the next click and to the next bind.
                clickCounts.set(i, clickCounts.get(i) + 1);
            }
        });

        // The nested day list is rebuilt on every bind, even while the card is collapsed.
        if(m.getDias() != null && m.getDias().size() > 0) {

            monthViewHolder.errorText.setVisibility(View.GONE);

            LinearLayoutManager layoutManager = new LinearLayoutManager(monthViewHolder.daysList.getContext(), RecyclerView.VERTICAL, false);
            layoutManager.setInitialPrefetchItemCount(m.getDias().size());

            // Each bind creates a new IncomeDaysAdapter over the month's own days list.
            IncomeDaysAdapter incomeDaysAdapter = new IncomeDaysAdapter(this.context, m.getDias());

            monthViewHolder.daysList.setLayoutManager(layoutManager);
            monthViewHolder.daysList.setAdapter(incomeDaysAdapter);

            monthViewHolder.daysList.setRecycledViewPool(viewPool);

        } else {
            // Detaches any days adapter left from another month before the error message is shown.
            monthViewHolder.daysList.setAdapter(null);
            monthViewHolder.errorText.setVisibility(View.VISIBLE);
            // Each "###" is replaced with the month description, or removed when it is null.
            monthViewHolder.errorText.setText(Html.fromHtml(AppConstants.dataErrorMessage.replace("###", m.getDescripcion() != null ? m.getDescripcion(): "")));
            monthViewHolder.errorText.setTextColor(this.context.getResources().getColor(R.color.md_grey_700));
        }

    }

    @Override
    public int getItemCount() {
        return this.months.size();
    }
}
