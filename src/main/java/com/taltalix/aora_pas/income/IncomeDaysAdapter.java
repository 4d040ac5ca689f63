/*
 * Renders one row per Dias entry: the day's description as an underlined black heading and, below
 * it, a nested vertical list of that day's movements drawn by MovementAdapter in black. A day with
 * no movements gets an error message built from AppConstants.dataErrorMessage instead. All nested
 * movement lists share one view pool owned by this adapter.
 */
package com.taltalix.aora_pas.income;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltalix.aora_pas.Model.User.ManagIngreso.Dias;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.support.config.AppConstants;

import java.util.List;

public class IncomeDaysAdapter extends RecyclerView.Adapter<IncomeDaysAdapter.DaysViewHolder> {

    // Data
    private List<Dias> dias;
    private Context context;

    /**
     * Shared by every day's nested list so movement rows scrolled out of one day can be reused by
     * another.
     */
    private RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();


    public static class DaysViewHolder extends RecyclerView.ViewHolder {

        // UI
        private TextView errorText;
        private TextView dayText;
        private RecyclerView movementsList;

        public DaysViewHolder(View itemView) {
            super(itemView);
            errorText = itemView.findViewById(R.id.txt_error);
            dayText = itemView.findViewById(R.id.txt_mes);
            movementsList = itemView.findViewById(R.id.rv_movimiento);
        }
    }

    public IncomeDaysAdapter(Context c, List<Dias> d){
        this.dias = d;
        this.context = c;
    }

    @Override
    public DaysViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_ingreso_item_dias, viewGroup, false);
        DaysViewHolder holder = new DaysViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(IncomeDaysAdapter.DaysViewHolder daysViewHolder, int i) {
        Dias d = this.dias.get(i);

        // A null description shows as empty text rather than failing in Html.fromHtml.
        daysViewHolder.dayText.setText(Html.fromHtml(d.getDescripcion() != null ? d.getDescripcion(): ""));
        // Values are in pixels, so the spacing changes with screen density.
        daysViewHolder.dayText.setPadding(5, 20, 5, 10);
        daysViewHolder.dayText.setTextColor(this.context.getResources().getColor(R.color.md_black_1000));
        // The bitwise OR keeps the paint flags already set and only adds the underline.
        daysViewHolder.dayText.setPaintFlags(daysViewHolder.dayText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        if(d.getMovimientos() != null && d.getMovimientos().size() > 0) {

            daysViewHolder.errorText.setVisibility(View.GONE);

            LinearLayoutManager layoutManager = new LinearLayoutManager(daysViewHolder.movementsList.getContext(), RecyclerView.VERTICAL, false);
            // Prefetches the whole day's movements when the nested list scrolls into view.
            layoutManager.setInitialPrefetchItemCount(d.getMovimientos().size());

            // A new MovementAdapter is made on each bind with the day's movements list and the
            // black color resource id.
            MovementAdapter movementAdapter = new MovementAdapter(context, d.getMovimientos(), R.color.md_black_1000);

            daysViewHolder.movementsList.setLayoutManager(layoutManager);
            daysViewHolder.movementsList.setAdapter(movementAdapter);

            daysViewHolder.movementsList.setRecycledViewPool(viewPool);

        } else {
            // Clearing the adapter stops a reused holder from showing the previous day's
            // movements.
            daysViewHolder.movementsList.setAdapter(null);
            daysViewHolder.errorText.setVisibility(View.VISIBLE);
            // Each "###" in the shared message is replaced with the day description, or removed
            // when it is null.
            daysViewHolder.errorText.setText(Html.fromHtml(AppConstants.dataErrorMessage.replace("###", d.getDescripcion() != null ? d.getDescripcion(): "")));
            daysViewHolder.errorText.setTextColor(this.context.getResources().getColor(R.color.md_grey_700));
        }

    }

    @Override
    public int getItemCount() {
        return this.dias.size();
    }
}
