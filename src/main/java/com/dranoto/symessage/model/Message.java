/*
 * Holds one message: a fixed sender, receiver, text, reward and send time, plus a read flag and
 * read time that change when MessageManager marks it read.
 */
package com.dranoto.symessage.model;

import java.util.UUID;

/**
 * 一条系统消息
 */
public class Message {

    private final UUID id;
    private final UUID senderId;
    private final String senderName;
    private final UUID receiverId;
    private final String receiverName;
    private final String content;
    private final double reward;
    private final long sendTime;
    private boolean read;
    /**
     * Boxed so that null can mean never read; stored messages without read-time load as null.
     */
    private Long readTime;

    // 新消息：未读，发送时间为现在
    public Message(UUID senderId, String senderName, UUID receiverId, String receiverName, String content, double reward) {
        // The random id lets two messages with equal content still be told apart by markAsRead and
        // deleteMessage.
        this(UUID.randomUUID(), senderId, senderName, receiverId, receiverName, content, reward,
            System.currentTimeMillis(), false, null);
    }

    // 从存储中恢复
    public Message(UUID id, UUID senderId, String senderName, UUID receiverId, String receiverName, String content,
                   double reward, long sendTime, boolean read, Long readTime) {
        // Every field is taken as given, so loaded values are kept exactly.
        this.id = id;
        this.senderId = senderId;
        this.senderName = senderName;
        this.receiverId = receiverId;
        this.receiverName = receiverName;
        this.content = content;
        this.reward = reward;
        this.sendTime = sendTime;
        this.read = read;
        this.readTime = readTime;
    }

    public UUID getId() {
        return id;
    }

    public UUID getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public UUID getReceiverId() {
        return receiverId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getContent() {
        return content;
    }

    public double getReward() {
        return reward;
    }

    public boolean hasReward() {
        // Only strictly positive amounts count: a reward of 0 or a negative reward gives false.
        return reward > 0;
    }

    public long getSendTime() {
        return sendTime;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        // This does not set readTime; MessageManager.markAsRead sets both.
        this.read = read;
    }

    public Long getReadTime() {
        return readTime;
    }

    public void setReadTime(Long readTime) {
        this.readTime = readTime;
    }
}
