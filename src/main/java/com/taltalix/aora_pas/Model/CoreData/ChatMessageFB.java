/*
 * A chat message stored in Firebase Realtime Database, holding text, sender id, a numeric time, a
 * formatted date string and a read flag. The message constructor stamps both time fields from
 * DateUtils when the message is created. The empty constructor and the setters let the database
 * mapper rebuild a message from stored data. PropertyName annotations fix the keys used for each
 * property. toMap produces the same keys for writes but leaves out the read flag.
 */
package com.taltalix.aora_pas.Model.CoreData;

import com.taltalix.aora_pas.support.DateUtils;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;

import java.util.HashMap;
import java.util.Map;

public class ChatMessageFB {

    /**
     * A getter named getRead would otherwise map to "read"; both of its accessors are pinned to
     * "isRead" instead.
     */
    private boolean isRead;

    private long messageTime;
    private String messageText;
    private String messageDate;
    private String messageUserId;


    /*
        Default Constructor
    */
    public ChatMessageFB(){

    }

    /*
        Message Constructor
    */
    public ChatMessageFB(String messageText, String messageUserId) {
        this.messageText = messageText;
        this.messageUserId = messageUserId;
        // Time and date come from separate calls, so they can differ slightly when a clock
        // boundary falls between them.
        this.messageTime = DateUtils.now().getTime();
        this.messageDate = DateUtils.currentTimeString();
    }

    //Metodos Getter y Setter
    @PropertyName("isRead")
    public boolean getRead() {
        return isRead;
    }

    @PropertyName("isRead")
    public void setRead(boolean read) {
        isRead = read;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    @PropertyName("messageUserId")
    public String getMessageUserId() {
        return messageUserId;
    }

    @PropertyName("messageTime")
    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageText(String messageText){this.messageText = messageText;}

    @PropertyName("messageText")
    public String getMessageText(){return messageText;}


    public void setMessageDate(String messageDate){this.messageDate = messageDate;}

    @PropertyName("messageDate")
    public String getMessageDate(){return messageDate;}

    public void setMessageUserId(String messageUserId) {
        this.messageUserId = messageUserId;
    }


    /**
     * Builds the write payload by hand and is excluded from property mapping; the map carries no
     * isRead key, so writing it says nothing about the read flag.
     */
    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("messageText", messageText);
        result.put("messageUserId", messageUserId);
        result.put("messageTime", messageTime);
        result.put("messageDate",messageDate);
        return result;
    }
}
