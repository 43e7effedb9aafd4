/*
 * Mutable holder pairing a ChatMessage with display text, a position, and checked and expanded
 * flags.
 */
package ru.allazo.ui.chat;

import ru.allazo.model.ChatMessage;

public class ChatMessageItem {

    private String text;
    private ChatMessage message;
    private int position;
    private boolean checked;
    private boolean expanded;

    /**
     * The no-argument constructor leaves position at 0. In both constructors checked and expanded
     * start false, and text and message start null.
     */
    public ChatMessageItem(int position) {
        this.position = position;
    }

    public ChatMessageItem() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ChatMessage getMessage() {
        return message;
    }

    public void setMessage(ChatMessage message) {
        this.message = message;
    }

    /**
     * position is stored as given and is never checked against any bounds.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
