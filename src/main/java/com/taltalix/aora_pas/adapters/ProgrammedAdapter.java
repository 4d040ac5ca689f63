/*
 * RecyclerView adapter for ServicePASProgramados entries. Each getFecha string is split on spaces:
 * everything but the final word becomes the title, and the final word is shown as the count in
 * "Tienes N servicios". Row taps go to ProgrammedClickListener with the bound position. The first
 * row is also reported once, automatically, through a posted Runnable, so the listener gets a
 * selection without a tap.
 */
package com.taltalix.aora_pas.adapters;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.taltalix.aora_pas.Model.Services.ResultRequest.ServicePASProgramados;
import com.taltalix.aora_pas.R;

import java.util.List;

public class ProgrammedAdapter extends RecyclerView.Adapter<ProgrammedAdapter.ProgrammedViewHolder> {

  private List<ServicePASProgramados> items = null;
  ProgrammedClickListener listener;
  /**
   * A Handler created with no arguments posts to the looper of the thread that builds the adapter,
   * here the UI thread.
   */
  private Handler handler = new Handler();
  /** Set once the first row has been selected on its first bind. */
  private boolean firstSelected = false;

  public ProgrammedAdapter(Context context, List<ServicePASProgramados> items, ProgrammedClickListener listener) {
    this.items = items;
    this.listener = listener;
  }

  @Override
  public ProgrammedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Context context = parent.getContext();
    LayoutInflater inflater = LayoutInflater.from(context);
    View programmedView = inflater.inflate(R.layout.row_item_programmed, parent, false);
    ProgrammedViewHolder viewHolder = new ProgrammedViewHolder(programmedView);
    return viewHolder;
  }

  /**
   * Example: "Lunes 12 de mayo 5" gives "Lunes 12 de mayo " with a trailing space; a single word
   * gives "". A null input throws in split, the catch ignores it, and null is returned.
   */
  private String dropLastWord(String sentence) {
    try {
      String[] words = sentence.split(" ");
      String sentence_without_last_word = "";

      for (int i = 0; i < words.length - 1; i++) {
        sentence_without_last_word += words[i] + " ";
      }

      sentence = sentence_without_last_word;
    } catch (Exception ex) {

    }
    return sentence;
  }

  /**
   * Example: "Lunes 12 de mayo 5" gives "5", and text without spaces comes back whole. A null
   * input is returned as null through the catch.
   */
  private String lastWord(String sentence) {
    try {
      String[] words = sentence.split(" ");
      sentence = words[words.length - 1];
    } catch (Exception ex) {

    }
    return sentence;
  }


  @Override
  public void onBindViewHolder(final ProgrammedViewHolder viewHolder, final int position) {
    ServicePASProgramados item = items.get(position);
    viewHolder.titleView.setText(Html.fromHtml(dropLastWord(item.getFecha())));
    viewHolder.subtitleView.setText(Html.fromHtml("Tienes " + lastWord(item.getFecha()) + " servicios"));
    // Auto-selects the first row the first time position 0 is bound, not when it is rebound after
    // scrolling. It is posted, so the click runs after the current layout pass.
    if (position == 0 && !firstSelected) {
      firstSelected = true;
      handler.post(new Runnable() {
        @Override
        public void run() {
          listener.onItemClick(0);
        }
      });
    }
    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Reports the position captured when the row was bound, not the row's current adapter
        // position.
        listener.onItemClick(position);
      }
    });
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public static class ProgrammedViewHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private TextView subtitleView;

    public ProgrammedViewHolder(View itemView) {
      super(itemView);
      subtitleView = (TextView) itemView.findViewById(R.id.titleProgrammedSub);
      titleView = (TextView) itemView.findViewById(R.id.titleProgrammed);
      CardView cardView = (CardView) itemView.findViewById(R.id.cardProgrammed);
    }
  }

  /**
   * Implemented by the screen that owns the list; receives the adapter position of the chosen row.
   */
  public interface ProgrammedClickListener {
    void onItemClick(int position);
  }
}
