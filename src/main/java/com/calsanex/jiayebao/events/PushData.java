/*
 * Immutable holder for one push message: its text, type, title and extras string, all set once by
 * the constructor and exposed only through getters.
 */
package com.calsanex.jiayebao.events;

public class PushData {
    private String message; //消息内容
    private String messageType; //消息类型
    private String title; //消息标题
    private String extras; //扩展字段

    public PushData(String message, String messageType, String title, String extras) {
        this.message = message;
        this.messageType = messageType;
        this.title = title;
        this.extras = extras;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getTitle() {
        return title;
    }

    public String getExtras() {
        return extras;
    }
}
