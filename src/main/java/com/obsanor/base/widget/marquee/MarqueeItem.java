package com.obsanor.base.widget.marquee;

/**
 * One line of {@link VerticalMarqueeLayout}: HTML text and an optional avatar URL.
 */
public class MarqueeItem {

    private String text;
    private String avatar;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
