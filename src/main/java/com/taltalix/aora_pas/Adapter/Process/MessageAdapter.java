/*
 * Binds chat messages from a FirebaseUI snapshot list into bubbles. A message whose user id equals
 * mUserId is aligned to the end, labelled "Tú", drawn on a white bubble and shows a read icon. Any
 * other message is aligned to the start, shows otherUserName and hides the icon. Each bind of an
 * unread message from the other user looks up that message's snapshot key and passes it with
 * messagesPath to FirebaseRepository.updateMessageRead, so showing a message is what marks it
 * read. The read flag of the bound item picks the read icon.
 */
package com.taltalix.aora_pas.Adapter.Process;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltalix.aora_pas.Model.CoreData.ChatMessageFB;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.support.DateUtils;
import com.taltalix.aora_pas.firebase.FirebaseRepository;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

public class MessageAdapter extends FirebaseRecyclerAdapter<ChatMessageFB, MessageAdapter.MessageViewHolder> {


    //VARIABLES
    private Context context;
    private String mUserId;
    private FirebaseRecyclerOptions<ChatMessageFB> options;
    private String otherUserName;

    private String messagesPath;


    //CONSTRUCTOR FirebaseRecyclerOptions

    public MessageAdapter(FirebaseRecyclerOptions<ChatMessageFB> options, Context context, String userId, String otherUserName, String messagesPath, String clientId) {
        super(options);
        this.context = context;
        this.mUserId = userId;
        this.options = options;
        this.otherUserName = otherUserName;
        this.messagesPath = messagesPath;


    }

    //MARCAR MENSAJE LEIDO
    private void markMessageRead(ChatMessageFB model, int position) {
        // Only unread messages sent by someone other than mUserId are updated. Own messages and
        // ones already read cause no write.
        if (!model.getRead() && !model.getMessageUserId().equals(mUserId)) {
            // The key is taken from options' snapshot list, the same list the adapter binds from,
            // so the position maps to the bound message's database key.
            DataSnapshot snapshot = options.getSnapshots().getSnapshot(position);
            String messageKey = snapshot.getKey();
            Log.e("Error-rrtt", "keyPas " + messageKey);
            FirebaseRepository.updateMessageRead(messagesPath, messageKey);
        }


    }

    @Override
    public void onError(DatabaseError error) {
        super.onError(error);
        Log.e("ONERROR CHANGE", error.toString());
    }

    @Override
    protected void onBindViewHolder(MessageAdapter.MessageViewHolder holder, int position, ChatMessageFB item) {

        // Bind the Chat object to the ChatHolder
        holder.messageText.setText(item.getMessageText());

        // Holders are not reused, so no view state carries over from another message. The cost is
        // creating a new holder for each row shown.
        holder.setIsRecyclable(false);

        // The message time is formatted with DateUtils.dateTimePattern and then turned into the
        // displayed text by DateUtils.timeAgo.
        String formattedTime = (String) DateFormat.format(DateUtils.dateTimePattern, item.getMessageTime());
        holder.timeText.setText(DateUtils.timeAgo(formattedTime, 1));

        // getMessageUserId() must be non-null, because equals is called on it. Both branches set
        // every alignment, label and colour.
        if (item.getMessageUserId().equals(mUserId)) {
            holder.readIcon.setVisibility(View.VISIBLE);
            holder.timeLayout.setGravity(Gravity.END);
            holder.borderLayout.setGravity(Gravity.END);
            holder.userNameText.setText("Tú");
            holder.userLayout.setGravity(Gravity.END);
            holder.timeText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            holder.messageText.setBackground(context.getResources().getDrawable(R.drawable.bubble_rounded_white));
            holder.messageText.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        } else {
            holder.readIcon.setVisibility(View.GONE);
            holder.timeLayout.setGravity(Gravity.START);
            holder.borderLayout.setGravity(Gravity.START);
            holder.userNameText.setText(otherUserName);
            holder.userLayout.setGravity(Gravity.START);
            holder.timeText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            holder.messageText.setBackground(context.getResources().getDrawable(R.drawable.bubble_rounded));
            holder.messageText.setTextColor(context.getResources().getColor(R.color.md_white_1000));
        }
        holder.messageText.setLinkTextColor(context.getResources().getColor(R.color.colorPrimaryDark)); // Color de enlace para el texto del mensaje principal
        try {
            // Uses the holder's adapter position rather than the bind parameter. Any exception
            // from the key lookup, the update or the icon choice is logged, and the read icon may
            // then keep its layout default.
            markMessageRead(item, holder.getAdapterPosition());

            if (item.getRead()) {
                holder.readIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_msg_view));
            } else {
                holder.readIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_msg_no_view));
            }
        } catch (Exception e) {
            Log.e("Error-qq", e.getMessage());
        }


        Log.e("Position", "" + position);
        Log.e("ENTER POPULATE", item.getMessageText());
        Log.e("ENTER POPULATE-opt", options.getSnapshots().get(position).getMessageText());


    }


    @Override
    public MessageAdapter.MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //VIEW HOLDER
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.messages, parent, false);
        return new MessageAdapter.MessageViewHolder(itemView);
    }

    @Override
    public void onDataChanged() {
        super.onDataChanged();

        Log.e("ONDATA CHANGE", "DATAAA");

    }

    //VIEW HOLDER
    public static class MessageViewHolder extends RecyclerView.ViewHolder {

        public TextView messageText, userNameText, timeText;
        public LinearLayout borderLayout;
        public LinearLayout timeLayout;
        public ImageView readIcon;
        public LinearLayout userLayout;

        public MessageViewHolder(View v) {
            super(v);

            messageText = itemView.findViewById(R.id.message_text);
            userNameText = itemView.findViewById(R.id.message_user);
            timeText = itemView.findViewById(R.id.message_time);
            borderLayout = itemView.findViewById(R.id.linearMessageBorder);
            timeLayout = itemView.findViewById(R.id.linearTime);
            readIcon = itemView.findViewById(R.id.img_view);
            userLayout = itemView.findViewById(R.id.lymessage_user);

        }
    }
}
